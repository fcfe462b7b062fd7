/*
 * Builds the child views of a NavigationTopBar through fluent creators. Each creator wraps a new
 * TextView or ImageView, collects view settings and layout params through chained calls, and build
 * adds the view to the bar. Optional shared defaults come from init objects returned by the static
 * init methods. These are made by reflection from the creator's Init annotation and cached per
 * creator class in a static map. A creator's constructor applies the cached defaults, so defaults
 * affect only creators made after they are configured, and later chained calls override them on
 * that one view.
 */
package com.ixlaren.memobile.oa_mail.ui.widget.navigationTopBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class NavigationTopBarBuilder {

    /**
     * Lazily created single instance; it holds no state and only serves as the entry point for the
     * factory methods below.
     */
    private static NavigationTopBarBuilder mBuilder;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check keeps two racing threads from each creating one.
     */
    public static NavigationTopBarBuilder create() {
        if (mBuilder == null) {
            synchronized (NavigationTopBarBuilder.class) {
                if (mBuilder == null) {
                    mBuilder = new NavigationTopBarBuilder();
                }
            }
        }
        return mBuilder;
    }

    /**
     * Returns the defaults shared by every OnlyImageCreator made afterwards; repeated calls return
     * the same cached object, or null when reflection fails.
     */
    public static OnlyImageCreatorInit initOnlyImage() {
        return Creator.getInit(OnlyImageCreator.class);
    }

    public static OnlyTextCreatorInit initOnlyText() {
        return Creator.getInit(OnlyTextCreator.class);
    }

    public static ImageTextCreatorInit initImageText() {
        return Creator.getInit(ImageTextCreator.class);
    }

    /**
     * An init fetched here should be given an arrow resource, because ArrowTextCreator loads the
     * arrow from any cached init.
     */
    public static ArrowTextCreatorInit initArrowText() {
        return Creator.getInit(ArrowTextCreator.class);
    }

    private NavigationTopBarBuilder() {
    }


    /**
     * Each call makes a fresh creator and a fresh view; defaults cached for the creator class are
     * applied inside the constructor.
     */
    public OnlyImageCreator onlyImage(Context context) {
        return new OnlyImageCreator(context);
    }

    public OnlyTextCreator onlyText(Context context) {
        return new OnlyTextCreator(context);
    }

    public ImageTextCreator imageText(Context context) {
        return new ImageTextCreator(context);
    }

    public ArrowTextCreator arrowText(Context context) {
        return new ArrowTextCreator(context);
    }

    /**
     * The Init annotation names the init class that getInit instantiates for this creator; the
     * arrow always goes in the left compound slot of the text.
     */
    @Init(initClass = ArrowTextCreatorInit.class)
    public static class ArrowTextCreator extends TextViewCreator<ArrowTextCreator, ArrowTextCreatorInit> {

        /**
         * Multiplier on the arrow's minimum size; zero until set, which setArrow treats as 1.
         */
        private float mImageScale;
        private Drawable mArrow;

        /**
         * Creator's constructor calls initData2 during super(), setting mArrow and mImageScale
         * before this body runs. These fields have no initializers, so those values survive, and
         * this check then sizes and attaches the arrow. With no init, mArrow stays null and no
         * arrow shows until arrowRes.
         */
        private ArrowTextCreator(Context context) {
            super(context);
            if (mArrow != null) {
                setArrow(mImageScale);
            }
        }

        @Override
        void initData2(ArrowTextCreatorInit init) {
            // This padding from the init can be replaced later through arrowPadding.
            mChild.setCompoundDrawablePadding(init.arrowPadding);
            mImageScale = init.arrowScale;
            // mRes is assigned by Creator before initData runs, so it is usable even though this
            // runs inside the super constructor.
            mArrow = mRes.getDrawable(init.mArrowResId);
        }

        /**
         * Requires mArrow to be set. Bounds are rounded: a 25 by 25 arrow at scale 1.5 gives 37.5
         * + 0.5 = 38 on each side. The bounds must be set before setCompoundDrawables, which draws
         * the drawable at its current bounds.
         */
        private void setArrow(float scale) {
            if (scale <= 0) {
                scale = 1;
            }
            int width = mArrow.getMinimumWidth();
            int height = mArrow.getMinimumHeight();
            mArrow.setBounds(0, 0, (int) ((width * scale) + 0.5), (int) ((height * scale) + 0.5));
            mChild.setCompoundDrawables(mArrow, null, null, null);
            // Stores the normalized scale so a later arrowRes resizes the new arrow the same way.
            mImageScale = scale;
        }

        /**
         * 箭头资源
         */
        public ArrowTextCreator arrowRes(int resId) {
            // The new arrow takes the last scale, or 1 if none was set.
            mArrow = mRes.getDrawable(resId);
            setArrow(mImageScale);
            return this;
        }

        /**
         * 箭头大小比例
         */
        public ArrowTextCreator arrowScale(float scale) {
            // An arrow must already exist, from the init or arrowRes, since setArrow reads
            // mArrow's size.
            setArrow(scale);
            return this;
        }

        /**
         * 箭头距离文字的距离
         */
        public ArrowTextCreator arrowPadding(int padding) {
            mChild.setCompoundDrawablePadding(padding);
            return this;
        }

        /**
         * 箭头距离文字的距离
         */
        public ArrowTextCreator arrowPaddingRes(int padding) {
            // Takes a dimension resource id; id 0 gives a padding of 0.
            return arrowPadding(getDimension(padding));
        }
    }

    /**
     * Places one drawable on any side of the text; scale and side are remembered, so they apply
     * whether set before or after the image.
     */
    @Init(initClass = ImageTextCreatorInit.class)
    public static class ImageTextCreator extends TextViewCreator<ImageTextCreator, ImageTextCreatorInit> {

        private Drawable mImage;
        private Direction mDirection;
        /**
         * Multiplier on the image's minimum size, 1 after construction.
         */
        private float mScale;

        public enum Direction {
            LEFT, TOP, RIGHT, BOTTOM
        }

        /**
         * These defaults are set after super(), so the init hook cannot see them; the image starts
         * on the left at its minimum size.
         */
        private ImageTextCreator(Context context) {
            super(context);
            mScale = 1;
            mDirection = Direction.LEFT;
        }

        /**
         * Nothing extra: text size, color, gravity and padding from the init are applied by
         * TextViewCreator.initData.
         */
        @Override
        void initData2(ImageTextCreatorInit imageTextCreatorInit) {
        }

        /**
         * 图片资源
         */
        public ImageTextCreator image(Bitmap image) {
            // The view's resources give the BitmapDrawable the display density for sizing; then
            // the current scale and side are applied.
            mImage = new BitmapDrawable(mChild.getResources(), image);
            // imageScale sets the bounds the drawable needs before it is attached as a compound
            // drawable.
            imageScale(mScale);
            return imageDirection(mDirection);
        }


        /**
         * 图片资源
         */
        public ImageTextCreator image(Drawable image) {
            mImage = image;
            imageScale(mScale);
            return imageDirection(mDirection);
        }

        /**
         * 图片资源
         */
        public ImageTextCreator image(int resId) {
            mImage = mChild.getResources().getDrawable(resId);
            imageScale(mScale);
            return imageDirection(mDirection);
        }

        /**
         * 图片大小比例
         */
        public ImageTextCreator imageScale(float scale) {
            // A non-positive scale becomes 1. With an image, bounds round like the arrow's: 20 by
            // 30 at scale 0.75 gives 15.5 and 23.0, cast to 15 by 23. With no image, the scale is
            // only remembered.
            if (scale <= 0) {
                scale = 1;
            }
            if (null != mImage) {
                int width = mImage.getMinimumWidth();
                int height = mImage.getMinimumHeight();
                mImage.setBounds(0, 0, (int) ((width * scale) + 0.5), (int) ((height * scale) + 0.5));
                // Reattaches the drawable so the view picks up the new bounds.
                imageDirection(mDirection);
            }
            mScale = scale;
            return this;
        }

        /**
         * 图片距离文字的距离
         */
        public ImageTextCreator imagePadding(int padding) {
            mChild.setCompoundDrawablePadding(padding);
            return this;
        }

        /**
         * 图片相对文字的方向
         */
        public ImageTextCreator imageDirection(Direction direction) {
            // With no image only the side is remembered for image() to use. Each case clears the
            // other three compound slots.
            if (null != mImage) {
                switch (direction) {
                    case LEFT:
                        mChild.setCompoundDrawables(mImage, null, null, null);
                        break;
                    case TOP:
                        mChild.setCompoundDrawables(null, mImage, null, null);
                        break;
                    case RIGHT:
                        mChild.setCompoundDrawables(null, null, mImage, null);
                        break;
                    case BOTTOM:
                        mChild.setCompoundDrawables(null, null, null, mImage);
                        break;
                    default:
                        break;
                }
            }
            mDirection = direction;
            return this;
        }
    }

    /**
     * Plain text; all behaviour comes from TextViewCreator.
     */
    @Init(initClass = OnlyTextCreatorInit.class)
    public static class OnlyTextCreator extends TextViewCreator<OnlyTextCreator, OnlyTextCreatorInit> {

        private OnlyTextCreator(Context context) {
            super(context);
        }

        @Override
        void initData2(OnlyTextCreatorInit onlyTextCreatorInit) {
        }

    }

    /**
     * Image only; all behaviour comes from ImageViewCreator.
     */
    @Init(initClass = OnlyImageCreatorInit.class)
    public static class OnlyImageCreator extends ImageViewCreator<OnlyImageCreator, OnlyImageCreatorInit> {

        private OnlyImageCreator(Context context) {
            super(context);
        }

        @Override
        void initData2(OnlyImageCreatorInit onlyImageCreatorInit) {

        }
    }

    public static abstract class TextViewCreator<T extends TextViewCreator, I extends TextCreatorInit>
            extends Creator<T, TextView, TextCreatorInit> {

        /**
         * super() has already applied any cached init, so centering here happens only when that
         * init has no gravity, and a gravity from the init is kept. Single line with a trailing
         * ellipsis is set for every text creator regardless of init.
         */
        private TextViewCreator(Context context) {
            super(new TextView(context));
            // The map key is the concrete subclass from getClass, the same key getInit stores
            // under.
            TextCreatorInit init = (TextCreatorInit) Creator.CREATOR_INIT_MAP.get(getClass());
            if (init == null || init.mGravity == 0) {
                mChild.setGravity(Gravity.CENTER);
            }
            mChild.setSingleLine();
            mChild.setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * Zero means unset in the init: size is applied only when positive, color and gravity only
         * when non-zero.
         */
        @Override
        void initData(TextCreatorInit init) {
            if (init.textSizePx > 0) {
                mChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, init.textSizePx);
            }
            if (init.textColor != 0) {
                mChild.setTextColor(init.textColor);
            }
            if (init.mGravity != 0) {
                mChild.setGravity(init.mGravity);
            }
            // Padding is always applied, 0 on each side unless the init set it.
            mChild.setPadding(init.paddingLeft, init.paddingTop, init.paddingRight, init.paddingBottom);
            // The cast matches because the cached entry for this class was built from its own Init
            // annotation.
            initData2((I) init);
        }

        abstract void initData2(I i);

        /**
         * 标题文字内容
         */
        public T content(String content) {
            mChild.setText(content);
            return get();
        }

        /**
         * 标题文字内容
         */
        public T content(int content) {
            mChild.setText(content);
            return get();
        }

        /**
         * 标题字体颜色
         *
         * @param colorRes 色值资源
         */
        public T contentColorRes(int colorRes) {
            int color = mRes.getColor(colorRes);
            return contentColor(color);
        }

        /**
         * 标题字体颜色
         *
         * @param color 色值
         */
        public T contentColor(int color) {
            mChild.setTextColor(color);
            return get();
        }

        /**
         * 标题文字颜色
         */
        public T contentColor(ColorStateList color) {
            mChild.setTextColor(color);
            return get();
        }


        /**
         * 标题字体大小
         *
         * @param contentSize 字体大小资源
         */
        public T contentSizeRes(int contentSize) {
            // The resource is resolved to rounded pixels, then set as a pixel size.
            return contentSize(getDimension(contentSize));
        }

        /**
         * 标题字体大小
         *
         * @param contentSize 字体大小
         */
        public T contentSize(int contentSize) {
            // The value is in pixels, not scaled sp.
            mChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            return get();
        }

        /**
         * 标题字体对齐方式
         *
         * @param gravity 对齐方式
         */
        public T contentGravity(int gravity) {
            mChild.setGravity(gravity);
            return get();
        }
    }


    /**
     * FIT_CENTER is set after super(), so it applies after the init defaults.
     */
    public static abstract class ImageViewCreator<T extends ImageViewCreator, I extends ImageCreatorInit>
            extends Creator<T, ImageView, ImageCreatorInit> {

        private ImageViewCreator(Context context) {
            super(new ImageView(context));
            mChild.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        @Override
        void initData(ImageCreatorInit imageCreatorInit) {
            // Padding is the only default an image creator takes from its init.
            mChild.setPadding(imageCreatorInit.paddingLeft, imageCreatorInit.paddingTop, imageCreatorInit.paddingRight,
                    imageCreatorInit.paddingBottom);
            initData2((I) imageCreatorInit);
        }

        /**
         * 图片位图
         */
        public T imageBitmap(Bitmap image) {
            mChild.setImageBitmap(image);
            return get();
        }

        /**
         * 图片资源
         */
        public T imageResId(int resId) {
            mChild.setImageResource(resId);
            return get();
        }

        /**
         * 图片Drawable
         */
        public T imageDrawable(Drawable image) {
            mChild.setImageDrawable(image);
            return get();
        }

        abstract void initData2(I i);
    }


    /**
     * Base of all creators: it owns the child view, its resources and the layout params gathered
     * until build.
     */
    public static abstract class Creator<T extends Creator, V extends View, I extends CreatorInit> {
        private static final String TAG = Creator.class.getSimpleName();
        /**
         * Shared by every creator: one init per concrete creator class, reused by all its
         * instances; entries are only added, never removed.
         */
        private static final HashMap<Class<? extends Creator>, CreatorInit> CREATOR_INIT_MAP = new HashMap<>();

        V mChild;
        Resources mRes;
        /**
         * Starts at width 0 and height 0; the height is replaced in build.
         */
        NavigationTopBar.LayoutParams mParams;

        /**
         * Returns the cached init if present. Otherwise it rejects abstract or unannotated classes
         * with a RuntimeException that propagates, creates the annotated init class through its
         * no-arg constructor, caches it and returns it. Reflection errors are logged and give null
         * with nothing cached, so the next call tries again.
         */
        static <I extends CreatorInit> I getInit(Class<? extends Creator> creatorClz) {
            CreatorInit creatorInit = CREATOR_INIT_MAP.get(creatorClz);
            Class<I> initClz = null;
            if (null == creatorInit) {
                try {
                    if (Modifier.isAbstract(creatorClz.getModifiers())) {
                        throw new RuntimeException(creatorClz.getSimpleName() + "是抽象类");
                    }
                    if (!creatorClz.isAnnotationPresent(Init.class)) {
                        throw new RuntimeException(creatorClz.getSimpleName() + "缺少Init注解");
                    }
                    Init init = creatorClz.getAnnotation(Init.class);
                    initClz = (Class<I>) (Class) init.initClass();
                    // The init classes declare only private constructors; getDeclaredConstructor
                    // finds them and setAccessible lets newInstance call them.
                    Constructor<? extends CreatorInit> con = initClz.getDeclaredConstructor();
                    con.setAccessible(true);
                    creatorInit = con.newInstance();
                    CREATOR_INIT_MAP.put(creatorClz, creatorInit);
                    return initClz.cast(creatorInit);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, initClz.getSimpleName() + "缺少私有无参的构造函数");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                // 已创建过的初始化配置直接复用
                return (I) creatorInit;
            }
            return null;
        }

        /**
         * Runs before any subclass constructor body. mRes is assigned before initData so the init
         * hooks can load resources.
         */
        private Creator(V child) {
            mChild = child;
            mRes = mChild.getResources();
            mParams = new NavigationTopBar.LayoutParams(0, 0);
            CreatorInit creatorInit = CREATOR_INIT_MAP.get(this.getClass());
            if (null != creatorInit) {
                initData((I) creatorInit);
            }
        }

        abstract void initData(I i);

        @SuppressWarnings("unchecked")
        T get() {
            return (T) this;
        }

        /**
         * Resource id 0 means none and gives 0; otherwise the pixel size is rounded, so 10.4
         * becomes 10 and 10.6 becomes 11.
         */
        int getDimension(int dimen) {
            if (dimen != 0) {
                return (int) (mRes.getDimension(dimen) + 0.5);
            }
            return 0;
        }

        /**
         * 背景为点击水波纹效果
         */
        public T rippleBackground() {
            // Resolves the theme's selectableItemBackground; the typed array is recycled once the
            // drawable is read.
            Context context = mChild.getContext();
            int[] attribute = new int[]{android.R.attr.selectableItemBackground};
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attribute);
            mChild.setBackgroundDrawable(typedArray.getDrawable(0));
            typedArray.recycle();
            return get();
        }

        /**
         * 宽度
         *
         * @param width 宽度，具体数值或ViewGroup.LayoutParams的对应值。
         *              设置该属性取消单元在父布局中的宽度占比。
         */
        public T width(int width) {
            // width and widthRatio clear each other, so the last of the two calls wins.
            mParams.width = width;
            mParams.setWidthRatio(0);
            return get();
        }

        /**
         * 最大宽度在父容器中的比例
         *
         * @param maxWidthRatio 设置最大比例
         */
        public T maxWidthRatio(float maxWidthRatio) {
            mParams.setMaxWidthRatio(maxWidthRatio);
            return get();
        }

        /**
         * 宽度在父容器中的比例，设置该属性取消固定宽度
         *
         * @param widthRatio 宽度占比
         */
        public T widthRatio(float widthRatio) {
            mParams.setWidthRatio(widthRatio);
            mParams.width = 0;
            return get();
        }

        /**
         * 左侧对齐
         */
        public T left(int qualifying) {
            // 1 为左侧
            mParams.setDirection(1, qualifying);
            return get();
        }

        /**
         * 右侧对齐
         */
        public T right(int qualifying) {
            // 2 为右侧
            mParams.setDirection(2, qualifying);
            return get();
        }

        /**
         * 居中
         */
        public T center() {
            mParams.center();
            return get();
        }

        /**
         * 填充剩余空间
         */
        public T fillSurplus() {
            mParams.fillSurplus();
            return get();
        }

        /**
         * @param marginLeft   左边距
         * @param marginTop    上边距
         * @param marginRight  右边距
         * @param marginBottom 下边距
         */
        public T margin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
            mParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            return get();
        }

        /**
         * @param marginLeft   左边距
         * @param marginTop    上边距
         * @param marginRight  右边距
         * @param marginBottom 下边距
         */
        public T marginRes(int marginLeft, int marginTop, int marginRight, int marginBottom) {
            // Each id goes through getDimension, so an id of 0 gives a margin of 0.
            marginLeft = getDimension(marginLeft);
            marginTop = getDimension(marginTop);
            marginRight = getDimension(marginRight);
            marginBottom = getDimension(marginBottom);
            return margin(marginLeft, marginTop, marginRight, marginBottom);
        }

        /**
         * @param paddingLeft   左边距
         * @param paddingTop    上边距
         * @param paddingRight  右边距
         * @param paddingBottom 下边距
         */
        public T padding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            mChild.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return get();
        }

        /**
         * 从资源获取
         *
         * @param paddingLeft   左边距
         * @param paddingTop    上边距
         * @param paddingRight  右边距
         * @param paddingBottom 下边距
         */
        public T paddingRes(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            // Each id goes through getDimension, so an id of 0 gives a padding of 0.
            paddingLeft = getDimension(paddingLeft);
            paddingTop = getDimension(paddingTop);
            paddingRight = getDimension(paddingRight);
            paddingBottom = getDimension(paddingBottom);
            return padding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        /**
         * 点击监听
         */
        public T click(View.OnClickListener listener) {
            mChild.setOnClickListener(listener);
            return get();
        }

        /**
         * 触摸监听
         */
        public T touch(View.OnTouchListener listener) {
            mChild.setOnTouchListener(listener);
            return get();
        }

        /**
         * The parent must already have layout params. A non-negative parent height minus its
         * vertical padding becomes the child height: 56 with 4 top and 4 bottom gives 48.
         * MATCH_PARENT and WRAP_CONTENT are negative and pass through unchanged; WRAP_CONTENT only
         * logs a warning. Call once per creator, since addView rejects a view that already has a
         * parent.
         */
        public V build(NavigationTopBar parent) {
            int height = parent.getLayoutParams().height;
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                Log.e(get().getClass().getSimpleName(), "不建议顶部栏高度取决于子控件最大高度，这样会造成子控件间高度不一，请使用固定高度");
            }
            mParams.height = height - (height < 0 ? 0 : parent.getPaddingTop() + parent.getPaddingBottom());
            parent.addView(mChild, mParams);
            return (V) mChild;
        }
    }

    /**
     * Defaults common to every creator; T is the concrete init type, returned for chaining.
     */
    public static abstract class CreatorInit<T extends CreatorInit> {

        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;

        /**
         * The private constructor limits subclasses to nested classes; getInit reaches the
         * concrete ones with setAccessible.
         */
        private CreatorInit() {
        }

        @SuppressWarnings("unchecked")
        T get() {
            return (T) this;
        }


        public T initPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;

            return get();
        }

        /**
         * Each id is resolved with the given context; an id of 0 gives 0.
         */
        public T initPaddingRes(Context context, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            Resources res = context.getResources();
            return initPadding(getDimension(res, paddingLeft),
                    getDimension(res, paddingTop),
                    getDimension(res, paddingRight),
                    getDimension(res, paddingBottom));
        }

        int getDimension(Resources res, int dimen) {
            if (dimen != 0) {
                return (int) (res.getDimension(dimen) + 0.5);
            }
            return 0;
        }
    }

    private abstract static class ImageCreatorInit<T extends ImageCreatorInit> extends CreatorInit<T> {
        private ImageCreatorInit() {
        }
    }

    /**
     * Text defaults, where 0 means unset; mArrowResId is read only by ArrowTextCreator.
     */
    public static abstract class TextCreatorInit<T extends TextCreatorInit> extends CreatorInit<T> {
        int textColor;
        float textSizePx;
        int mGravity;
        int mArrowResId;

        private TextCreatorInit() {
        }

        public T initTextSize(int textSize) {
            this.textSizePx = textSize;
            return get();
        }

        /**
         * Truncates instead of rounding, so 15.7 pixels becomes 15, unlike the creators'
         * getDimension.
         */
        public T initTexTSizeRes(Context context, int textSizeRes) {
            return initTextSize((int) context.getResources().getDimension(textSizeRes));
        }

        public T initTextColor(int color) {
            this.textColor = color;
            return get();
        }

        /**
         * The color is resolved at call time through the given context.
         */
        public T initTextColorRes(Context context, int colorRes) {
            return initTextColor(context.getResources().getColor(colorRes));
        }

        public T initGravity(int gravity) {
            this.mGravity = gravity;
            return get();
        }

        public T initArrowRes(int resId) {
            this.mArrowResId = resId;
            return get();
        }
    }

    public static class OnlyImageCreatorInit extends ImageCreatorInit<OnlyImageCreatorInit> {
        private OnlyImageCreatorInit() {
        }
    }

    public static class OnlyTextCreatorInit extends TextCreatorInit<OnlyTextCreatorInit> {
        private OnlyTextCreatorInit() {
        }
    }

    public static class ImageTextCreatorInit extends TextCreatorInit<ImageTextCreatorInit> {
        private ImageTextCreatorInit() {
        }
    }

    /**
     * Its setters return this directly, since the type is already fixed to this class.
     */
    public static class ArrowTextCreatorInit extends TextCreatorInit<ArrowTextCreatorInit> {

        private int arrowPadding;
        /**
         * Defaults to 0, which setArrow treats as scale 1.
         */
        private float arrowScale;

        private ArrowTextCreatorInit() {
        }

        public ArrowTextCreatorInit initArrowPadding(int padding) {
            this.arrowPadding = padding;
            return this;
        }

        public ArrowTextCreatorInit initArrowPaddingRes(Context context, int padding) {
            return initArrowPadding(getDimension(context.getResources(), padding));
        }

        public ArrowTextCreatorInit initArrowScale(float imageScale) {
            this.arrowScale = imageScale;
            return this;
        }
    }
}
