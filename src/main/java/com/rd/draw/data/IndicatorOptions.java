/*
 * Holds a mutable set of settings and selection state as plain fields with getters and setters,
 * none of which checks or clamps its input. Three getters supply a default for a null enum field
 * and store it back, so after the first read that field is non-null; all other fields return
 * whatever was last set or their initial value. Primitive fields without an initializer start at
 * 0, false or 0f.
 */
package com.rd.draw.data;

import com.rd.animation.type.AnimationType;

public class IndicatorOptions {
    private boolean visible;
    private boolean interactive;
    private boolean autoVisibility;
    private Orientation orientation;
    private AnimationMode animationMode;
    private AnimationType animationType;
    /**
     * Starts at 0 and is never derived from animationType or animationMode; only
     * setAnimationDuration changes it.
     */
    private long animationDuration;

    /**
     * Starts at 3 rather than 0; setCount accepts any int, including zero or negative, without
     * checks.
     */
    private int count = 3;
    private int padding;
    private int spacing;
    private int radius;
    private int strokeWidth;
    private int progress;

    private int selectedPosition;
    private int selectingPosition;
    /**
     * -1 marks that no value has been stored yet, distinct from position 0, the default of
     * selectedPosition.
     */
    private int lastSelected = -1;
    private int selectedColor;
    private int unselectedColor;
    private int selectedSize;
    private int selectedRadius;
    private int unselectedSize;
    private int unselectedRadius;
    /**
     * Stays 0f until set; no default scale is applied.
     */
    private float scaleFactor;
    private int animationProgress;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isAutoVisibility() {
        return autoVisibility;
    }

    /**
     * Lazily defaults to HORIZONTAL and writes it back, so setOrientation(null) followed by this
     * call yields HORIZONTAL, not null.
     */
    public Orientation getOrientation() {
        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }

        return orientation;
    }

    /**
     * Same lazy default: Off is stored on the first read after the field is null.
     */
    public AnimationMode getAnimationMode() {
        if (animationMode == null) {
            animationMode = AnimationMode.Off;
        }

        return animationMode;
    }

    /**
     * Returns NONE when unset, storing it so later reads skip the check.
     */
    public AnimationType getAnimationType() {
        if (animationType == null) {
            animationType = AnimationType.NONE;
        }

        return animationType;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public int getCount() {
        return count;
    }

    public int getPadding() {
        return padding;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getRadius() {
        return radius;
    }

    public int getProgress() {
        return progress;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectingPosition() {
        return selectingPosition;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    public int getSelectedRadius() {
        return selectedRadius;
    }

    public int getUnselectedSize() {
        return unselectedSize;
    }

    public int getUnselectedRadius() {
        return unselectedRadius;
    }

    public int getAnimationProgress() {
        return animationProgress;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAutoVisibility(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Accepts null; the getter then replaces it with HORIZONTAL on the next read.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Nothing here keeps this in step with selectedPosition; each setter writes only its own
     * field.
     */
    public void setSelectingPosition(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setSelectedRadius(int selectedRadius) {
        this.selectedRadius = selectedRadius;
    }

    public void setUnselectedSize(int unselectedSize) {
        this.unselectedSize = unselectedSize;
    }

    public void setUnselectedRadius(int unselectedRadius) {
        this.unselectedRadius = unselectedRadius;
    }

    public void setAnimationProgress(int animationProgress) {
        this.animationProgress = animationProgress;
    }

    public int getLastSelected() {
        return lastSelected;
    }

    /**
     * Any int is stored; passing -1 puts the field back to its initial no-value state.
     */
    public void setLastSelected(int lastSelected) {
        this.lastSelected = lastSelected;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Null is allowed and turns into NONE at the next getAnimationType call.
     */
    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }
}
