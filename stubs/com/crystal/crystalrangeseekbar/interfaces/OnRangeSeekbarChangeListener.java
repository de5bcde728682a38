// Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
