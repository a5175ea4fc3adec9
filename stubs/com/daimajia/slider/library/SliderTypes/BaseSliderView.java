// Stand-in for BaseSliderView of the daimajia slider library 1.1.5 (served), with the additions of
// the patched fork the app was built with (not served): a long-click listener per slide
// (OnSliderLongClickListener, setOnSliderLongClickListener) and a String[] extra per slide
// (setExtra/getExtra). The served 1.1.5 API is kept as it is (DefaultSliderView, TextSliderView
// and SliderAdapter of the library are compiled against it): the image comes from a url, a file
// or a resource and is loaded with Picasso into the slide's ImageView, the library's loading_bar
// is hidden once the image is loaded, and the ImageLoadListener hears the start and the end.
// Compiled into target/classes, this class replaces the one unpacked from the library's AAR.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public abstract class BaseSliderView {

    protected Context mContext;
    protected OnSliderClickListener mOnSliderClickListener;

    private OnSliderLongClickListener mOnSliderLongClickListener;
    private ImageLoadListener mLoadListener;
    private Bundle mBundle;
    private String[] mExtra;
    private int mErrorPlaceHolderRes;
    private int mEmptyPlaceHolderRes;
    private String mUrl;
    private File mFile;
    private int mRes;
    private boolean mErrorDisappear;
    private String mDescription;
    private Picasso mPicasso;
    private ScaleType mScaleType = ScaleType.Fit;

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    // Added by the fork: true consumes the long press.
    public interface OnSliderLongClickListener {
        boolean onSliderLongClick(BaseSliderView slider, View view);
    }

    public interface ImageLoadListener {
        void onStart(BaseSliderView target);

        void onEnd(boolean result, BaseSliderView target);
    }

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView empty(int resId) {
        mEmptyPlaceHolderRes = resId;
        return this;
    }

    public BaseSliderView errorDisappear(boolean disappear) {
        mErrorDisappear = disappear;
        return this;
    }

    public BaseSliderView error(int resId) {
        mErrorPlaceHolderRes = resId;
        return this;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    // Only one source is kept: the last of image(url), image(file) and image(res) wins.
    public BaseSliderView image(String url) {
        mUrl = url;
        mFile = null;
        mRes = 0;
        return this;
    }

    public BaseSliderView image(File file) {
        mUrl = null;
        mFile = file;
        mRes = 0;
        return this;
    }

    public BaseSliderView image(int res) {
        mUrl = null;
        mFile = null;
        mRes = res;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setExtra(String[] extra) {
        mExtra = extra;
    }

    public String[] getExtra() {
        return mExtra;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isErrorDisappear() {
        return mErrorDisappear;
    }

    public int getEmpty() {
        return mEmptyPlaceHolderRes;
    }

    public int getError() {
        return mErrorPlaceHolderRes;
    }

    public String getDescription() {
        return mDescription;
    }

    public Context getContext() {
        return mContext;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public BaseSliderView setOnSliderLongClickListener(OnSliderLongClickListener listener) {
        mOnSliderLongClickListener = listener;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setOnImageLoadListener(ImageLoadListener listener) {
        mLoadListener = listener;
    }

    public Picasso getPicasso() {
        return mPicasso;
    }

    public void setPicasso(Picasso picasso) {
        mPicasso = picasso;
    }

    public abstract View getView();

    // Called by the slide types from getView: wires the clicks on the slide's view and loads the
    // image into targetImageView.
    protected void bindEventAndShow(final View v, ImageView targetImageView) {
        final BaseSliderView me = this;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null)
                    mOnSliderClickListener.onSliderClick(me);
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return mOnSliderLongClickListener != null && mOnSliderLongClickListener.onSliderLongClick(me, view);
            }
        });

        if (targetImageView == null)
            return;

        if (mLoadListener != null)
            mLoadListener.onStart(me);

        Picasso picasso = mPicasso != null ? mPicasso : Picasso.with(mContext);
        RequestCreator request;
        if (mUrl != null)
            request = picasso.load(mUrl);
        else if (mFile != null)
            request = picasso.load(mFile);
        else if (mRes != 0)
            request = picasso.load(mRes);
        else
            return;

        if (getEmpty() != 0)
            request.placeholder(getEmpty());
        if (getError() != 0)
            request.error(getError());

        switch (mScaleType) {
            case Fit:
                request.fit();
                break;
            case CenterCrop:
            case FitCenterCrop:
                request.fit().centerCrop();
                break;
            case CenterInside:
                request.fit().centerInside();
                break;
            default:
                break;
        }

        request.into(targetImageView, new Callback() {
            @Override
            public void onSuccess() {
                View loadingBar = v.findViewById(R.id.loading_bar);
                if (loadingBar != null)
                    loadingBar.setVisibility(View.INVISIBLE);
                if (mLoadListener != null)
                    mLoadListener.onEnd(true, me);
            }

            @Override
            public void onError() {
                if (mLoadListener != null)
                    mLoadListener.onEnd(false, me);
                View loadingBar = v.findViewById(R.id.loading_bar);
                if (loadingBar != null)
                    loadingBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
