/*
 * RecyclerView subclass whose two-argument constructor passes a default style of 0 to the
 * three-argument one, which then calls setupLayout, a method with an empty body.
 */
package de.obretix.unidos.unidosnow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CardInnerRecyclerView extends RecyclerView {

    public CardInnerRecyclerView(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public CardInnerRecyclerView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        setupLayout();
    }

    private void setupLayout(){

    }
}
