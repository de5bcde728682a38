/*
 * Continue button on the preview screen that opens the editor for the item's type. While the video
 * is not ready, a wait toast is shown, and once an editor has been opened further taps do nothing.
 * For items whose lock flag is not "1", the item's infor.txt must exist in its effect folder
 * before going on. Types "1" to "5" each start their own activity with the same five extras and
 * close the preview.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.config.FileUtils;
import app.config.StoragePaths;
import com.syverio.acts.MainActivity;
import com.syverio.acts.MainFaceActivity;
import com.syverio.acts.Preview_Video;
import com.syverio.acts.cut_out_body.MainActivityType5;
import com.syverio.acts.cut_out_body.MainActivity_CutOut;
import com.syverio.acts.cut_out_body.MainActivity_CutOut_Midle;

public class PreviewNavigateListener implements View.OnClickListener {
    public final Preview_Video video;

    public PreviewNavigateListener(Preview_Video activity) {
        video = activity;
    }

    @Override
    public void onClick(View v) {
        // 각 아이템의 타입별로 activity로 넘어간다.
        if (!video.videoReady) {
            // 아직 준비가 끝나지 않았다면 안내 메시지 출력
            Toast.makeText(video, "Please waiting..", Toast.LENGTH_SHORT).show();
        } else if (!video.editorOpened) {
            // lock-flag 가 1이 아니고 infor.txt 파일이 없으면 넘어가지 않는다.
            if (!video.lockFlag.equals("1")) {
                // Returning here skips setting editorOpened, so a later tap checks again once the
                // file exists.
                if (!FileUtils.fileExists(StoragePaths.sourceEffectItemDir(video, video.sourceLink) + "/infor.txt")) {
                    return;
                }
            }

            // The checks are separate ifs, but itemType equals at most one value, so at most one
            // activity starts. Every editor gets source_link, icon_link, name, music and sizeimage
            // under these keys. editorOpened is set afterwards even when no type matched, so later
            // taps then do nothing.
            if (video.itemType.equals("1")) {
                Intent intent = new Intent(video, MainActivity.class);
                intent.putExtra("source_link", video.sourceLink);
                intent.putExtra("icon_link", video.iconLink);
                intent.putExtra("name", video.itemName);
                intent.putExtra("music", video.musicLink);
                intent.putExtra("sizeimage", video.imageSize);
                video.startActivity(intent);
                // Finishing right after the start leaves the editor on top and removes the preview
                // from the back stack.
                video.finish();
            }
            if (video.itemType.equals("2")) {
                Intent intent = new Intent(video, MainFaceActivity.class);
                intent.putExtra("source_link", video.sourceLink);
                intent.putExtra("icon_link", video.iconLink);
                intent.putExtra("name", video.itemName);
                intent.putExtra("music", video.musicLink);
                intent.putExtra("sizeimage", video.imageSize);
                video.startActivity(intent);
                video.finish();
            }
            if (video.itemType.equals("3")) {
                Intent intent = new Intent(video, MainActivity_CutOut.class);
                intent.putExtra("source_link", video.sourceLink);
                intent.putExtra("icon_link", video.iconLink);
                intent.putExtra("name", video.itemName);
                intent.putExtra("music", video.musicLink);
                intent.putExtra("sizeimage", video.imageSize);
                video.startActivity(intent);
                video.finish();
            }
            if (video.itemType.equals("4")) {
                Intent intent = new Intent(video, MainActivity_CutOut_Midle.class);
                intent.putExtra("source_link", video.sourceLink);
                intent.putExtra("icon_link", video.iconLink);
                intent.putExtra("name", video.itemName);
                intent.putExtra("music", video.musicLink);
                intent.putExtra("sizeimage", video.imageSize);
                video.startActivity(intent);
                video.finish();
            }
            if (video.itemType.equals("5")) {
                Intent intent = new Intent(video, MainActivityType5.class);
                intent.putExtra("source_link", video.sourceLink);
                intent.putExtra("icon_link", video.iconLink);
                intent.putExtra("name", video.itemName);
                intent.putExtra("music", video.musicLink);
                intent.putExtra("sizeimage", video.imageSize);
                video.startActivity(intent);
                video.finish();
            }
            // 두번 클릭하는 경우를 막기 위해서 플래그를 설정한다.
            video.editorOpened = true;
        }
    }
}
