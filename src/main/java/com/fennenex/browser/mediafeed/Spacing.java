package com.fennenex.browser.mediafeed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

// RecyclerView.ItemDecoration class is used to add margins to RecyclerView Items
public class Spacing extends RecyclerView.ItemDecoration {
    // Spaces
    int leftSpace, rightSpace, topSpace, bottomSpace;
    // Layout specifier
    String layoutType;
    // Card Type
    String cardType;
    boolean isCardShadow;

    /**
     * One value is used for all four sides, and no card type is given.
     */
    public Spacing(int space, String layoutType)
    {
      this(space,space,space,space,layoutType);
    }
    /**
     * cardType is passed as null, which becomes "", so the "hscroll" case takes its non-stamp
     * branch.
     */
    public Spacing(int left, int top, int right, int bottom,String layoutType)
    {
        this(left,top,right,bottom,layoutType,null);
    }
    public Spacing(int leftSpace, int topSpace, int rightSpace, int bottomSpace,String layoutType,String cardType)
    {
        this.leftSpace = leftSpace;
        this.topSpace = topSpace;
        this.rightSpace = rightSpace;
        this.bottomSpace = bottomSpace;
        // Both strings are forced to non-null because switching on a null String throws
        // NullPointerException.
        this.layoutType = layoutType!= null ? layoutType : "";
        this.cardType = cardType != null? cardType : "";

    }
    /**
     * Only the sides assigned below are changed; any side not assigned keeps whatever outRect
     * already holds. topSpace and bottomSpace are not applied here.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        switch (layoutType)
        {
            case "grid":{
                // The cast throws ClassCastException if the view's layout params are not a GridLayoutManager.LayoutParams.
                GridLayoutManager.LayoutParams gridLayoutParams = (GridLayoutManager.LayoutParams)view.getLayoutParams();
                    // Left spacing is applied only when the span index is 0; right spacing is never set
                    // for grids.
                    if(gridLayoutParams.getSpanIndex() == 0)
                    {
                        outRect.left = leftSpace;
                    }
            }
            break;
            // Every item gets both side spaces, whatever its position.
            case "verticalstack":{
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            }
            break;
            // Only the outer edges are padded: position 0 gets left, and the position equal to
            // state.getItemCount() minus one gets right. Items in between get no side spacing.
            case "hscrollcalculated":{
                if (parent.getChildLayoutPosition(view) == 0)
                    outRect.left = leftSpace;
                if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
                    outRect.right = rightSpace;
                }
            }
            break;
            case "hscroll":{
                // The comparison ignores case, so "Stamp" and "STAMP" also take the stamp branch.
                if(!cardType.equalsIgnoreCase("stamp")) {
                    if (parent.getChildLayoutPosition(view) == 0)
                        outRect.left = leftSpace;
                    if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
                        outRect.right = rightSpace;
                    }
                }
                // Stamp cards get right spacing on every element
                else {
                    if (parent.getChildLayoutPosition(view) == 0)
                        outRect.left = leftSpace;
                    outRect.right = rightSpace;
                }
            }
        break;
            default:{
                // The first item gets left spacing, and every item gets right spacing, so the gap
                // between neighbours equals rightSpace.
                if (parent.getChildLayoutPosition(view) == 0)
                    outRect.left = leftSpace;
                outRect.right = rightSpace;
            }
        }
    }
}
