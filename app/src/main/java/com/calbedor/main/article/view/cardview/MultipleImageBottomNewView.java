/*
 * Shows up to three tappable rows, each an icon and a text taken from the card's theme list, and
 * opens that entry's scheme when a row is tapped. The constructor inflates the row layout into
 * this frame and looks up its views. setData hides everything, then reveals rows for entries that
 * have text. It tags each revealed row with the card entity and the list position. onClick reads
 * those tags back to choose the scheme to start and to report the tap to the optional listener.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;

public class MultipleImageBottomNewView extends FrameLayout implements View.OnClickListener{

    /**
     * Constructor context, used by onClick to start the scheme.
     */
    private Context mContext;
    private LinearLayout mButton;
    private TextView mTitle;
    private LinearLayout mLayout;
    private TextView mContent;

    private AHPictureView mIcon1;
    private AHPictureView mIcon2;
    private AHPictureView mIcon3;
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    private LinearLayout mLayout3;
    private TextView mContent1;
    private TextView mContent2;
    private TextView mContent3;

    /**
     * The listener is optional. Every row checks it for null before notifying.
     */
    private MultipleImageBottomView.OnMultiButtonClickListener mOnMultiButtonClickListener;

    public MultipleImageBottomNewView(Context context) {
        super(context);
        // mContext is set before initView runs, although initView itself uses getContext().
        mContext = context;
        initView();
    }

    public void setOnMultiButtonClickListener(MultipleImageBottomView.OnMultiButtonClickListener onButtonListener) {
        this.mOnMultiButtonClickListener = onButtonListener;
    }

    public void initView() {
        // The layout is inflated with this frame as its root, so the rows are attached here and
        // the returned view is this frame.
        View view = View.inflate(getContext(), R.layout.cardlib_releative_car_new_bottom, this);
        mLayout = (LinearLayout)view.findViewById(R.id.car_releative_root);
        mLayout1 = (LinearLayout)view.findViewById(R.id.releative_car_bottom_item1);
        mLayout2 = (LinearLayout)view.findViewById(R.id.releative_car_bottom_item2);
        mLayout3 = (LinearLayout)view.findViewById(R.id.releative_car_bottom_item3);

        mIcon1 = (AHPictureView) view.findViewById(R.id.releative_car_bottom_item_icon1);
        mIcon2 = (AHPictureView) view.findViewById(R.id.releative_car_bottom_item_icon2);
        mIcon3 = (AHPictureView) view.findViewById(R.id.releative_car_bottom_item_icon3);
        mContent1 = (TextView)view.findViewById(R.id.releative_car_bottom_item_tv1);
        mContent2 = (TextView)view.findViewById(R.id.releative_car_bottom_item_tv2);
        mContent3 = (TextView)view.findViewById(R.id.releative_car_bottom_item_tv3);

        // mTitle and mContent look up the same ids as mContent1 and mContent2, so they refer to
        // the same TextViews.
        mTitle = (TextView)view.findViewById(R.id.releative_car_bottom_item_tv1);
        mContent = (TextView)view.findViewById(R.id.releative_car_bottom_item_tv2);
    }

    public void setData(ArticleCardEntity bean, int position) {
        // All rows and the root start hidden, so a view filled with new data keeps no rows from
        // the previous data. The root is shown again only if at least one row gets filled.
        mLayout1.setVisibility(View.GONE);
        mLayout2.setVisibility(View.GONE);
        mLayout3.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);

        if (bean != null && bean.data != null && bean.data.cardinfo != null && !CollectionUtilsAH.isEmpty(bean.data.cardinfo.mCardViewThemeList)) {

            // Index 0 fills row one and index 1 fills row two. Every later index with text falls
            // to row three, so the last such entry wins: with five entries whose texts are present
            // at 2 and 4, row three shows entry 4. An entry with empty rcmtext leaves its row
            // hidden, even at index 0 or 1, since no branch matches it.
            for (int i =0; i<bean.data.cardinfo.mCardViewThemeList.size();i++){
                if (i == 0 && !TextUtils.isEmpty(bean.data.cardinfo.mCardViewThemeList.get(i).rcmtext)){
                    mLayout1.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.VISIBLE);
                    mIcon1.setPictureUrl(bean.data.cardinfo.mCardViewThemeList.get(i).iconurl);
                    mContent1.setText(bean.data.cardinfo.mCardViewThemeList.get(i).rcmtext);
                    // The entity goes in the default tag and the position under
                    // card_more_position. onClick starts nothing without the entity tag and skips
                    // the listener without the position tag.
                    mLayout1.setTag(bean);
                    mLayout1.setTag(R.id.card_more_position, position);
                    mLayout1.setOnClickListener(this);
                }else if(i == 1 && !TextUtils.isEmpty(bean.data.cardinfo.mCardViewThemeList.get(i).rcmtext)){
                    mLayout2.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.VISIBLE);
                    mIcon2.setPictureUrl(bean.data.cardinfo.mCardViewThemeList.get(i).iconurl);
                    mContent2.setText(bean.data.cardinfo.mCardViewThemeList.get(i).rcmtext);
                    mLayout2.setTag(bean);
                    mLayout2.setTag(R.id.card_more_position, position);
                    mLayout2.setOnClickListener(this);
                }else if(!TextUtils.isEmpty(bean.data.cardinfo.mCardViewThemeList.get(i).rcmtext)){
                    mLayout3.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.VISIBLE);
                    mIcon3.setPictureUrl(bean.data.cardinfo.mCardViewThemeList.get(i).iconurl);
                    mContent3.setText(bean.data.cardinfo.mCardViewThemeList.get(i).rcmtext);
                    mLayout3.setTag(bean);
                    mLayout3.setTag(R.id.card_more_position, position);
                    mLayout3.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * A row does nothing on click until setData has tagged it with an ArticleCardEntity. Each row
     * opens the scheme of the entry it shows, then notifies the listener with the
     * position as a string.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.releative_car_bottom_item1) {
            if (view.getTag()!= null && view.getTag() instanceof ArticleCardEntity){
                ArticleCardEntity cardEntity = (ArticleCardEntity) view.getTag();
                String schema = "";
                // Row one reads entry 0 only when the list is non-empty; otherwise it passes an
                // empty scheme string.
                if (!CollectionUtilsAH.isEmpty(cardEntity.data.cardinfo.mCardViewThemeList)) {
                    schema = cardEntity.data.cardinfo.mCardViewThemeList.get(0).scheme;

                }
                SchemaUtilAH.startActivity(mContext, schema);
                if (mOnMultiButtonClickListener != null && view.getTag(R.id.card_more_position) != null && view.getTag(R.id.card_more_position) instanceof Integer) {
                    int position = (Integer) view.getTag(R.id.card_more_position);
                    // The position is sent as its decimal string, so 7 becomes "7", together with
                    // the card's objinfo type. Each row passes true and "1" for the remaining
                    // arguments.
                    mOnMultiButtonClickListener.onMultiClick(cardEntity, position+"", true, cardEntity.data.objinfo.type, "1");
                }
            }
        }else if (view.getId() == R.id.releative_car_bottom_item2) {
            if (view.getTag()!= null && view.getTag() instanceof ArticleCardEntity){
                ArticleCardEntity cardEntity = (ArticleCardEntity) view.getTag();
                // Row two always reads entry 1, the entry setData showed in that row.
                String schema = cardEntity.data.cardinfo.mCardViewThemeList.get(1).scheme;
                SchemaUtilAH.startActivity(mContext, schema);
                if (mOnMultiButtonClickListener != null && view.getTag(R.id.card_more_position) != null && view.getTag(R.id.card_more_position) instanceof Integer) {
                    int position = (Integer) view.getTag(R.id.card_more_position);
                    mOnMultiButtonClickListener.onMultiClick(cardEntity, position+"", true, cardEntity.data.objinfo.type, "1");
                }
            }
        }else if (view.getId() == R.id.releative_car_bottom_item3) {
            if (view.getTag()!= null && view.getTag() instanceof ArticleCardEntity){
                ArticleCardEntity cardEntity = (ArticleCardEntity) view.getTag();
                // Row three starts from entry 2, then each later entry with non-empty text
                // replaces it. The last such entry is used, which matches the one setData
                // displayed in this row.
                String schema = cardEntity.data.cardinfo.mCardViewThemeList.get(2).scheme;
                for (int i = 3; i < cardEntity.data.cardinfo.mCardViewThemeList.size(); i++) {
                    if (!TextUtils.isEmpty(cardEntity.data.cardinfo.mCardViewThemeList.get(i).rcmtext)) {
                        schema = cardEntity.data.cardinfo.mCardViewThemeList.get(i).scheme;
                    }
                }
                SchemaUtilAH.startActivity(mContext, schema);
                if (mOnMultiButtonClickListener != null && view.getTag(R.id.card_more_position) != null && view.getTag(R.id.card_more_position) instanceof Integer) {
                    int position = (Integer) view.getTag(R.id.card_more_position);
                    mOnMultiButtonClickListener.onMultiClick(cardEntity, position+"", true, cardEntity.data.objinfo.type, "1");
                }
            }
        }
    }
}
