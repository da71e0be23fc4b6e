/*
 * Builds the footer row shown while more notices load. setType switches between the loading state
 * and other states, and only the loading state attaches an ImageView whose animation cycles
 * through one, two and three dots. The label gets id 6 so the RIGHT_OF rule in createLoadView can
 * place the dots just right of the text. The dots view is built once per loading state and dropped
 * when the type changes away from loading.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

public class LoadExtraItem extends BaseExtraItem {
    private ImageView mLoadingView;

    public LoadExtraItem(Context context) {
        super(context);
    }

    @Override
    public void setType(int type) {
        super.setType(type);
        // Only TYPE_LOAD shows the dots; any other type removes them and clears the field, so a
        // later switch back to loading builds a fresh view.
        switch (type) {
            case TYPE_LOAD:
                mView.setText("正在加载更多");
                // This id must stay in step with the RIGHT_OF rule in createLoadView, or the dots
                // lose their anchor next to the label.
                mView.setId(6);
                if (mLoadingView == null) {
                    mLoadingView = createLoadView();
                    addView(mLoadingView);
                }
                break;
            default:
                if (mLoadingView != null) {
                    removeView(mLoadingView);
                    mLoadingView = null;
                }
        }
    }

    /**
     * 创建刷新View,原理是通过android的AnimationDrawable类
     *
     * @return ImageView 刷新View
     */
    public ImageView createLoadView() {
        ImageView image = new ImageView(mContext);
        // At a layout width of 600 this gives 40 px above and below the dots.
        int padding = LayoutUtils.getLayoutWidth(mContext) * 40 / 600;
        image.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 6);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        image.setLayoutParams(params);
        // Integer scaling: width 600 gives 4 and width 300 gives 2; below width 150 the value is
        // 0, and createBitmap rejects a zero size.
        int step = 4 * mLayoutWidth / 600;
        // dot radius is capped at 4
        step = step <= 4 ? step : 4;
        // Each frame is 12 by 2 steps (48 by 8 px at step 4), so dots of radius step centred at 3,
        // 7 and 11 steps fit with a two-step gap between them.
        Bitmap bit1 = Bitmap.createBitmap(step * 12, step * 2, Bitmap.Config.ARGB_8888);
        Bitmap bit2 = Bitmap.createBitmap(step * 12, step * 2, Bitmap.Config.ARGB_8888);
        Bitmap bit3 = Bitmap.createBitmap(step * 12, step * 2, Bitmap.Config.ARGB_8888);
        // One Canvas is retargeted with setBitmap, so each bitmap keeps only the dots drawn after
        // its own switch.
        Canvas canvas = new Canvas(bit1);
        Paint p = new Paint();
        p.setColor(Color.ANNOUN_TEXT_SUBCONTENT);
        p.setStyle(Paint.Style.FILL);
        AnimationDrawable ani = new AnimationDrawable();
        // The animation loops, and at 200 ms per frame one cycle of three frames takes 600 ms.
        ani.setOneShot(false);
        canvas.drawCircle(step * 3, step, step, p);
        ani.addFrame(new BitmapDrawable(mContext.getResources(), bit1), 200);
        canvas.setBitmap(bit2);
        canvas.drawCircle(step * 3, step, step, p);
        canvas.drawCircle(step * 7, step, step, p);
        ani.addFrame(new BitmapDrawable(mContext.getResources(), bit2), 200);
        canvas.setBitmap(bit3);
        canvas.drawCircle(step * 3, step, step, p);
        canvas.drawCircle(step * 7, step, step, p);
        canvas.drawCircle(step * 11, step, step, p);
        ani.addFrame(new BitmapDrawable(mContext.getResources(), bit3), 200);
        image.setImageDrawable(ani);
        ani.start();
        return image;
    }
}
