/*
 * Shows seven tags in three stacked rows, rebuilding them in one of four randomly chosen
 * arrangements each time tags are set. Rows exist only after onFinishInflate runs initRows, so
 * setTags has an effect only on a view inflated from XML and only once that has happened. Each row
 * style places two or three tags per row and marks two of them for the alternate layout. Created
 * views are kept in tagViews by slot so setSelectView and tag clicks can toggle the a54 marker,
 * and clicks reach TagClickListener with the tapped TagItem.
 */
package com.common.tool.search;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;

public class InnTagView extends LinearLayout {

    /**
     * Default colours for a new TagItem. The text colour also fills the pressed background, and
     * the leading 88 in its string is the alpha byte.
     */
    public static final int DEFAULT_BG_COLOR = android.graphics.Color.parseColor("#00BFFF");
    public static final int DEFAULT_TEXT_COLOR = android.graphics.Color.parseColor("#88363636");

    private Context context;
    private LayoutAnimationController layoutAnimation;

    private List tags;
    private List rows;
    /**
     * Slot i holds the view made from tags.get(i); the seven slots match the seven tags the row
     * styles place.
     */
    private View[] tagViews = new View[7];

    private TagClickListener clickListener;

    public InnTagView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Row layout 3 places two, three and two tags, with slots 0 and 6 using the selected layout.
     */
    private void fillRowStyle3(int index, LinearLayout row){
        switch (index){
            case 0:
                tagViews[0] = createTagView(tags.get(0), row, true);
                tagViews[1] = createTagView(tags.get(1), row, false);
                break;
            case 1:
                tagViews[2] = createTagView(tags.get(2), row, false);
                tagViews[3] = createTagView(tags.get(3), row, false);
                tagViews[4] = createTagView(tags.get(4), row, false);
                break;
            case 2:
                tagViews[5] = createTagView(tags.get(5), row, false);
                tagViews[6] = createTagView(tags.get(6), row, true);
                break;
        }
    }

    /**
     * Row layout 4 places three, two and two tags, with slots 3 and 6 using the selected layout.
     */
    private void fillRowStyle4(int index, LinearLayout row){
        switch (index){
            case 0:
                tagViews[0] = createTagView(tags.get(0), row, false);
                tagViews[1] = createTagView(tags.get(1), row, false);
                tagViews[2] = createTagView(tags.get(2), row, false);
                break;
            case 1:
                tagViews[3] = createTagView(tags.get(3), row, true);
                tagViews[4] = createTagView(tags.get(4), row, false);
                break;
            case 2:
                tagViews[5] = createTagView(tags.get(5), row, false);
                tagViews[6] = createTagView(tags.get(6), row, true);
                break;
        }
    }

    public TagClickListener getInnTagClickListener() {
        return clickListener;
    }

    public List getTags() {
        return tags;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRows();
    }

    public void setInnTagClickListener(TagClickListener clickListen) {
        this.clickListener = clickListen;
    }

    /**
     * Shows the a54 marker only inside the view at slot position and hides it in the others. A
     * position outside 0 to 6 hides it everywhere, and slots not yet built are skipped.
     */
    public void setSelectView(int position) {
        for (int i = 0; i < 7; i++) {
            if (tagViews[i] != null && tagViews[i].findViewById(R.id.a54) != null) {
                if (i != position) {
                    tagViews[i].findViewById(R.id.a54).setVisibility(View.GONE);
                }else {
                    tagViews[i].findViewById(R.id.a54).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Keeps the list and rebuilds the rows at once. The list is expected to hold TagItem objects,
     * at least seven, read at indices 0 to 6.
     */
    public void setTags(List tags) {
        this.tags = tags;
        refreshRows();
    }

    /**
     * Inflates ej when select is true and ei otherwise, and gives it a background built from the
     * item's colours. It stores the item as the view's tag and appends the view to row.
     */
    private View createTagView(Object data, LinearLayout row, Boolean select) {
        int layResId = select.booleanValue() ? R.layout.ej : R.layout.ei;

        TagItem innTag = (TagItem) data;
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(layResId, row, false);
        // setBackground is available only from API 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(createTagBackground(innTag));
        }
        view.setTag(innTag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null
                        && clickListener instanceof TagClickListener
                        && v != null) {
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof TagItem) {
                        TagItem tagItem = (TagItem) obj;
                        // Hands the listener the exact view that was tapped.
                        tagItem.view = v;
                        clickListener.onTagClick((TagItem) obj);
                    }
                    // Hides the marker in every slot whose index differs from the tapped item's
                    // position, so position must equal the item's slot for the right view to be
                    // left alone. The tapped view's marker is not made visible here.
                    for (int i = 0; i < 7; i++) {
                        if (((TagItem) obj).position != i) {
                            if (tagViews[i] != null && tagViews[i].findViewById(R.id.a54) != null) {
                                tagViews[i].findViewById(R.id.a54).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
        ((TextView)view.findViewById(R.id.aae)).setText(innTag.getText());
        row.addView(view);
        return view;
    }

    /**
     * Builds a drawable that fills with the item's text colour while pressed and with its
     * background colour otherwise, both rounded by the item's corner radius.
     */
    private StateListDrawable createTagBackground(TagItem data) {
        StateListDrawable sld = new StateListDrawable();

        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setColor(data.getBackgroundColor());
        normalBg.setCornerRadius(data.getCornerRadius());

        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setColor(data.getTextColor());
        pressedBg.setCornerRadius(data.getCornerRadius());

        // A StateListDrawable uses the first entry whose states match. The empty set matches every
        // state, so it must come after the pressed entry or the pressed look would never show.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        sld.addState(new int[]{}, normalBg);

        return sld;
    }

    public InnTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InnTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Adds three empty rows from layout ek, matching the row indices 0 to 2 that the fill methods
     * handle. It also prepares one random-order layout animation shared by all rows.
     */
    private void initRows() {
        layoutAnimation = new LayoutAnimationController(
                AnimationUtils.loadAnimation(getContext(), R.anim.bb)
        );
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_RANDOM);

        rows = new ArrayList<LinearLayout>();
        for (int i = 0; i < 3; i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.ek, this, false);
            addView(row);
            rows.add((LinearLayout) row);
        }
    }

    /**
     * Row layout 2 places two, two and three tags, with slots 0 and 3 using the selected layout.
     */
    private void fillRowStyle2(int index, LinearLayout row){
        switch (index){
            case 0:
                tagViews[0] = createTagView(tags.get(0), row, true);
                tagViews[1] = createTagView(tags.get(1), row, false);
                break;
            case 1:
                tagViews[2] = createTagView(tags.get(2), row, false);
                tagViews[3] = createTagView(tags.get(3), row, true);
                break;
            case 2:
                tagViews[4] = createTagView(tags.get(4), row, false);
                tagViews[5] = createTagView(tags.get(5), row, false);
                tagViews[6] = createTagView(tags.get(6), row, false);
                break;
        }
    }

    /**
     * Row layout 1 places two, two and three tags, with slots 1 and 2 using the selected layout.
     */
    private void fillRowStyle1(int index, LinearLayout row){
        switch (index){
            case 0:
                tagViews[0] = createTagView(tags.get(0), row, false);
                tagViews[1] = createTagView(tags.get(1), row, true);
                break;
            case 1:
                tagViews[2] = createTagView(tags.get(2), row, true);
                tagViews[3] = createTagView(tags.get(3), row, false);
                break;
            case 2:
                tagViews[4] = createTagView(tags.get(4), row, false);
                tagViews[5] = createTagView(tags.get(5), row, false);
                tagViews[6] = createTagView(tags.get(6), row, false);
                break;
        }
    }

    /**
     * Clears each row, attaches the shared animation and refills it with the chosen style. It
     * returns early when there are no rows or no tags.
     */
    private void refreshRows() {
        if (rows == null || rows.size() <= 0) return;
        if (tags == null || tags.size() <= 0) return;

        // Math.random() lies in [0, 1), so this value lies in [1, 5) and the cast below yields 1
        // to 4 with equal odds. For example, 0.6 gives 3.4, hence style 3.
        double random = Math.random() * 4 + 1;

        // picks one of the four row layouts at random
        int rowStyleIndex = (int)random;

        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            LinearLayout row = (LinearLayout) rows.get(rowIndex);
            if (row == null) continue;
            row.removeAllViews();
            // Every row shares the one controller built in initRows.
            row.setLayoutAnimation(layoutAnimation);
            switch (rowStyleIndex){
                case 1: fillRowStyle1(rowIndex, row); break;
                case 2: fillRowStyle2(rowIndex, row); break;
                case 3: fillRowStyle3(rowIndex, row); break;
                case 4: fillRowStyle4(rowIndex, row); break;
            }
        }
    }
}
