/*
 * Builds a composite group avatar from up to four member images, caches it by key, and delivers it
 * to an ImageView and/or a listener. A caller configures an instance through Builder and calls
 * build. build first shows any cached or default bitmap synchronously; then, while needToUpdate is
 * set, a pool thread lays out tile rectangles and draws the members. Static state (the LruCache of
 * results, a main-thread Handler and per-key waiting lists) is shared by all instances. Requests
 * for the same key join one list, so only the first draws and every waiter gets the result on the
 * main thread.
 */
package com.android.miracle.app.util.headimg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.system.DisPlayUtil;
import com.android.miracle.app.util.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 群头像的生成
 */
public class GroupHeadImgUtils {

    /**
     * Lazily creates the class-wide state on the first constructor call; it reads the instance
     * context, so the constructor assigns context before calling it. The gap values and density
     * factors are taken once from the first context and reused by every later instance.
     */
    private void initStaticField() {
        if (groupBitmapCache == null) {
            synchronized (GroupHeadImgUtils.class) {
                if (groupBitmapCache == null) {
                    // Capacity is one eighth of the maximum heap in bytes, and sizeOf charges each
                    // entry its pixel bytes: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it
                    // costs 40000.
                    groupBitmapCache = new LruCache<String, GroupBitmapCacheBean>
                            ((int) (Runtime.getRuntime().maxMemory() / 8)) {
                        @Override
                        protected int sizeOf(String key, GroupBitmapCacheBean value) {
                            Bitmap bitmap = value.groupBitmap;
                            return bitmap.getRowBytes() * bitmap.getHeight();
                        }
                    };
                }
            }
        }
        if (handler == null) {
            synchronized (GroupHeadImgUtils.class) {
                if (handler == null) {
                    // Bound to the main looper so postListener can update views from pool threads.
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        if (callbackBeans == null) {
            synchronized (GroupHeadImgUtils.class) {
                if (callbackBeans == null) {
                    // Keyed by save key; each value lists the instances waiting for the drawing in
                    // progress for that key, and it is only changed under the class lock.
                    callbackBeans = new Hashtable<>();
                }
            }
        }
        if (halfGap == 0) {
            synchronized (GroupHeadImgUtils.class) {
                if (halfGap == 0) {
                    halfGap = DisPlayUtil.dip2px(context, 0.5f);
                }
            }
        }
        if (gap == 0) {
            synchronized (GroupHeadImgUtils.class) {
                if (gap == 0) {
                    gap = DisPlayUtil.dip2px(context, 1.0f);
                }
            }
        }
        if (scale == 0.0f) {
            synchronized (GroupHeadImgUtils.class) {
                if (scale == 0.0f) {
                    scale = context.getResources().getDisplayMetrics().density;
                }
            }
        }
        if (fontScale == 0.0f) {
            synchronized (GroupHeadImgUtils.class) {
                if (fontScale == 0.0f) {
                    fontScale = context.getResources().getDisplayMetrics().scaledDensity;
                }
            }
        }
    }


    private static LruCache<String, GroupBitmapCacheBean> groupBitmapCache;
    private static Handler handler;
    private static Map<String, List<GroupHeadImgUtils>> callbackBeans;
    private static int halfGap;
    private static int gap;
    private static float scale;
    private static float fontScale;


    private int membersSize;
    private List<GroupMember> groupMembers;
    private List<Rect> dsts;

    private Canvas canvas;
    private Paint paint;

    private Context context;

    private Bitmap.Config config;
    private Bitmap.Config memberConfig;
    private Bitmap groupBitmap;
    private Bitmap defaultBitmap;

    private OnBitmapListener listener;
    private ImageView iv;

    private String key;
    private int width;
    private int height;
    private int headimgSize;
    private int textSize;

    private Resources res;
    private int resId;

    /**
     * Starts true so a request with no cache entry draws; doingSync replaces it with a cached
     * entry's flag, and false skips the background draw entirely.
     */
    private boolean needToUpdate;

    private GroupHeadImgUtils(Context context) {
        this.context = context;
        initStaticField();
        this.dsts = new ArrayList<>();
        this.groupMembers = new ArrayList<>();
        // Default size is 50 dp, rounded: at density 2.0, (int)(50 * 2.0 + 0.5) = 100 px; the text
        // default is 20 scaled px, giving 40 at scaledDensity 2.0.
        this.width = (int) (50 * scale + 0.5f);
        this.height = (int) (50 * scale + 0.5f);
        this.headimgSize = (int) (50 * scale + 0.5f);
        this.textSize = (int) (20 * fontScale + 0.5f);
        this.config = Bitmap.Config.ARGB_8888;
        this.memberConfig = Bitmap.Config.ARGB_8888;
        needToUpdate = true;
    }


    /**
     * Order matters: doingSync may clear needToUpdate from a fresh cache entry, which is what lets
     * doingAsync skip redrawing.
     */
    private void buildBitmap() {
        doingSync();
        doingAsync();
    }

    private void doingSync() {
        // Placeholder precedence is the cached bitmap (even a stale one), then the Bitmap default,
        // then the decoded resource; a resId of 0 counts as unset.
        GroupBitmapCacheBean cacheBean = key != null ? groupBitmapCache.get(key) : null;
        if (cacheBean != null) {
            groupBitmap = cacheBean.groupBitmap;
            needToUpdate = cacheBean.needToUpdate;
        }
        if (groupBitmap == null) {
            if (defaultBitmap != null) {
                groupBitmap = defaultBitmap;
            } else if (res != null && resId != 0) {
                groupBitmap = BitmapFactory.decodeResource(res, resId);
            }
        }
        if (iv != null) {
            if (groupBitmap != null) {
                iv.setImageBitmap(groupBitmap);
            }
            // The tag marks this request as the latest for the view; postListener sets the image
            // only while the tag is still this instance, so a view reused for a newer request
            // keeps the newer result.
            iv.setTag(this);
        }
        // The listener can therefore get a placeholder here and the drawn bitmap later.
        if (listener != null && groupBitmap != null) {
            listener.onBitmap(groupBitmap);
        }

    }


    private void doingAsync() {
        if (needToUpdate) {
            ThreadPoolUtils.executeCommonPool(new Runnable() {
                @Override
                public void run() {
                    // The instance lock guards this request's fields; the nested class lock makes
                    // the cache recheck and the waiting-list update one step against other
                    // requests and updateGroupCache.
                    synchronized (GroupHeadImgUtils.this) {
                        membersSize = groupMembers.size();
                        if (membersSize > 0) {
                            // A null or empty key bypasses the cache and waiting lists, so the
                            // result goes only to this instance.
                            if (key != null && !"".equals(key)) {
                                synchronized (GroupHeadImgUtils.class) {
                                    // Rechecked under the lock because another request may have
                                    // stored a fresh bitmap since doingSync ran.
                                    GroupBitmapCacheBean cacheBean = groupBitmapCache.get(key);
                                    if (cacheBean != null) {
                                        needToUpdate = cacheBean.needToUpdate;
                                        if (!needToUpdate) {
                                            groupBitmap = cacheBean.groupBitmap;
                                            if (groupBitmap != null) {
                                                postListener(listener, iv, groupBitmap, GroupHeadImgUtils.this);
                                                return;
                                            }
                                        }
                                    }
                                    // Another request is already drawing this key; joining its
                                    // list means this instance receives that result and draws
                                    // nothing itself.
                                    if (callbackBeans.containsKey(key)) {
                                        List<GroupHeadImgUtils> listenersList = callbackBeans.get(key);
                                        listenersList.add(GroupHeadImgUtils.this);
                                        return;
                                    } else {
                                        List<GroupHeadImgUtils> beansList = new ArrayList<>();
                                        beansList.add(GroupHeadImgUtils.this);
                                        // Registers this instance as the drawer; drawGroupHeadImg
                                        // caches and delivers only while this same list is still
                                        // registered.
                                        callbackBeans.put(key, beansList);
                                    }
                                }
                            }
                            // Layout comes first because drawBitmap indexes dsts by member
                            // position.
                            initDsts();
                            initFields();
                            drawGroupHeadImg();
                        }
                    }
                }
            });
        }
    }

    /**
     * Computes one destination rectangle per drawn tile inside the width x height bitmap, at most
     * four, matching the draw loop's limit. Each branch sizes tiles by the shorter side, centres
     * them on the other axis, and leaves gap or halfGap pixels between neighbours.
     */
    private void initDsts() {
        dsts.clear();
        if (membersSize == 1) {
            int edge;
            if (width > this.height) {
                edge = this.height;
            } else {
                edge = width;
            }
            // One member fills a centred square: width 200 and height 100 give edge 100 and rect
            // (50, 0, 150, 100).
            int l = (width - edge) / 2;
            int t = (this.height - edge) / 2;
            Rect rect = new Rect(l, t, l + edge, t + edge);
            dsts.add(rect);
        } else if (membersSize == 2) {
            int oneThirdsWidth = width / 2;
            int edge = this.height;
            if (oneThirdsWidth > edge) {//更宽
                Rect rect = new Rect(oneThirdsWidth - edge, 0, oneThirdsWidth - gap, edge);
                dsts.add(rect);
                rect = new Rect(oneThirdsWidth + halfGap, 0, oneThirdsWidth + edge, edge);
                dsts.add(rect);
            } else {
                // Two half-width squares centred vertically: for 100x100 with gap 2 and halfGap 1,
                // t is 25 and the rects are (0,25,48,75) and (51,25,100,75).
                int t = (this.height - oneThirdsWidth) / 2;

                Rect rect = new Rect(0, t, oneThirdsWidth - gap, t + oneThirdsWidth);
                dsts.add(rect);
                rect = new Rect(oneThirdsWidth + halfGap, t, oneThirdsWidth + oneThirdsWidth, t + oneThirdsWidth);
                dsts.add(rect);
            }
        } else if (membersSize == 3) {
            // One tile centred on top and two below: for 100x100 (gap 2, halfGap 1) the halves are
            // equal, so the else branches give (25,0,75,48), (0,51,48,100) and (51,51,100,100).
            int oneThirdsWidth = width / 2;
            int oneThirdsHeight = this.height / 2;

            if (oneThirdsWidth > oneThirdsHeight) {//Rect edge by HalfHeight
                int l = (width - oneThirdsHeight) / 2;
                Rect rect = new Rect(l, 0, l + oneThirdsHeight, oneThirdsHeight - gap);
                dsts.add(rect);
            } else {//Rect edge by HalfWidth
                int l = (width - oneThirdsWidth) / 2;
                Rect rect = new Rect(l, oneThirdsHeight - oneThirdsWidth, l + oneThirdsWidth, oneThirdsHeight - gap);
                dsts.add(rect);
            }


            if (oneThirdsWidth > oneThirdsHeight) {//Rect edge by HalfHeight
                Rect rect = new Rect(oneThirdsWidth - oneThirdsHeight, oneThirdsHeight + halfGap, oneThirdsWidth - gap, oneThirdsHeight + oneThirdsHeight);
                dsts.add(rect);

                rect = new Rect(oneThirdsWidth + halfGap, oneThirdsHeight + halfGap, oneThirdsWidth + oneThirdsHeight, oneThirdsHeight + oneThirdsHeight);
                dsts.add(rect);
            } else {//Rect edge by HalfWidth
                Rect rect = new Rect(0, oneThirdsHeight + halfGap, oneThirdsWidth - gap, oneThirdsHeight + oneThirdsWidth);
                dsts.add(rect);

                rect = new Rect(oneThirdsWidth + halfGap, oneThirdsHeight + halfGap, (oneThirdsWidth << 1), oneThirdsHeight + oneThirdsWidth);
                dsts.add(rect);
            }

        } else if (membersSize >= 4) {
            // A 2x2 grid for four or more members: 100x100 with gap 2 and halfGap 1 gives
            // (0,0,48,49), (51,0,100,49), (0,52,48,100) and (51,52,100,100).
            int oneThirdsWidth = width / 2;
            int oneThirdsHeight = this.height / 2;

            if (oneThirdsWidth > oneThirdsHeight) {//Rect edge by HalfHeight
                Rect rect = new Rect(oneThirdsWidth - oneThirdsHeight, 0, oneThirdsWidth - gap, oneThirdsHeight - halfGap);
                dsts.add(rect);

                rect = new Rect(oneThirdsWidth + halfGap, 0, oneThirdsWidth + oneThirdsHeight, oneThirdsHeight - halfGap);
                dsts.add(rect);

                rect = new Rect(oneThirdsWidth - oneThirdsHeight, oneThirdsHeight + gap, oneThirdsWidth - gap, oneThirdsHeight << 1);
                dsts.add(rect);

                rect = new Rect(oneThirdsWidth + halfGap, oneThirdsHeight + gap, oneThirdsWidth + oneThirdsHeight, oneThirdsHeight << 1);
                dsts.add(rect);
            } else {//Rect edge by HalfWidth
                Rect rect = new Rect(0, oneThirdsHeight - oneThirdsWidth, oneThirdsWidth - gap, oneThirdsHeight - halfGap);
                dsts.add(rect);

                rect = new Rect(oneThirdsWidth + halfGap, oneThirdsHeight - oneThirdsWidth, (oneThirdsWidth << 1), oneThirdsHeight - halfGap);
                dsts.add(rect);


                rect = new Rect(0, oneThirdsHeight + gap, oneThirdsWidth - gap, oneThirdsHeight + oneThirdsWidth);
                dsts.add(rect);

                rect = new Rect(oneThirdsWidth + halfGap, oneThirdsHeight + gap, (oneThirdsWidth << 1), oneThirdsHeight + oneThirdsWidth);
                dsts.add(rect);
            }
        }
    }


    private void initFields() {
        // A new target bitmap is made for each draw; the paint created here is also lent to
        // createNameHeadImg, so this must run before drawGroupHeadImg.
        this.canvas = new Canvas();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        groupBitmap = Bitmap.createBitmap(width, height, config);
        canvas.setBitmap(groupBitmap);
    }

    private void drawGroupHeadImg() {
        canvas.drawColor(Color.parseColor("#30000000"));
        // Members after the fourth are ignored; dsts holds exactly one rect per tile drawn here.
        for (int i = 0; i < groupMembers.size() && i < 4; i++) {
            drawBitmap(groupMembers.get(i), i, canvas);
        }
        if (groupBitmap != null) {
            if (key != null && !"".equals(key)) {
                synchronized (GroupHeadImgUtils.class) {
                    // The bitmap is cached and delivered only while the waiting list this draw
                    // registered is still the one held for this key. After updateGroupCache
                    // removes it, the drawn result is neither stored nor posted.
                    List<GroupHeadImgUtils> beansList = callbackBeans.get(key);
                    if (beansList != null && beansList.contains(this)) {
                        // Stored with needToUpdate false, so later builds for this key show it
                        // without redrawing.
                        groupBitmapCache.put(key, new GroupBitmapCacheBean(groupBitmap, false));
                        for (GroupHeadImgUtils utils : beansList) {
                            postListener(utils.listener, utils.iv, groupBitmap, utils);
                        }
                        // Removing the list lets the next request for this key start a new one.
                        beansList.clear();
                        callbackBeans.remove(key);
                    }
                }
            } else {
                postListener(listener, iv, groupBitmap, this);
            }
        }
    }


    private void drawBitmap(GroupMember groupMember, int index, Canvas canvas) {
        Bitmap bitmap = groupMember.getUserHeadImg();
        Bitmap ownBitmap = bitmap;
        // A pending update forces a fresh lookup even when the member already holds a bitmap. The
        // image loader's cache is used first; when that misses, the member's own bitmap is kept,
        // and a name tile is generated only when the member has none.
        if (needToUpdate || bitmap == null || bitmap.isRecycled()) {
            //优先在缓存获取，再生成Bitmap
            bitmap = ImageLoadUtils.getBitmapFromCache(null, groupMember.getUserID());
            //从UIL中获取，如果为空，需要手动生成
            if ((bitmap == null || bitmap.isRecycled()) && ownBitmap != null && !ownBitmap.isRecycled()) {
                bitmap = ownBitmap;
            } else if (bitmap == null || bitmap.isRecycled()) {
                groupMember.setUserHeadImg(null);
                bitmap = createNameHeadImg(context, groupMember.getUserName(), headimgSize, textSize, paint, memberConfig);
            } else {
                //如果不为空，将bitmap赋值给GroupMember
                groupMember.setUserHeadImg(bitmap);
            }
        }
        // A null source rect scales the whole member bitmap into its tile.
        canvas.drawBitmap(bitmap, null, dsts.get(index), null);
    }


    /**
     * Makes a coloured tile with at most the last two characters of the name, for members without
     * an image. Only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5 are kept, so
     * "ab-cd" becomes "abcd", which picks the background colour, and "cd" is drawn.
     */
    private static Bitmap createNameHeadImg(Context context, String userName, int headimgSize, int textSize, Paint paint, Bitmap.Config memberConfig) {
        Bitmap name_head_img = Bitmap.createBitmap(headimgSize, headimgSize, memberConfig);
        Canvas c = new Canvas(name_head_img);
        userName = userName.replaceAll("[^0-9A-Za-z\u4e00-\u9fa5]+", "");
        c.drawColor(PersonHeadImgUtils.getPersonHeadBackgroudColor(context, userName));
        if (userName.length() >= 2) {
            userName = userName.substring(userName.length() - 2);
        }

        // Colour and size are set on every call because the paint is shared across tiles.
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(10.0f);


        // Ascent is negative, so wh[1] is usually negative and y falls below the centre, roughly
        // centring baseline-drawn text: size 100, ascent -30 and descent 8 give y = 61, and a text
        // width of 40 gives x = 30.
        float[] wh = measureText(paint, userName);
        float x = (headimgSize - wh[0]) / 2;
        float y = (headimgSize - wh[1]) / 2;
        c.drawText(userName.toCharArray(), 0, userName.length(), x, y, paint);
        return name_head_img;
    }

    /**
     * Runs on the main thread; the view is updated only while its tag still holds the requesting
     * instance, and the listener is called either way.
     */
    private static void postListener(final OnBitmapListener listener, final ImageView iv, final Bitmap groupBitmap, final GroupHeadImgUtils utils) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iv != null && utils.equals(iv.getTag())) {
                    iv.setImageBitmap(groupBitmap);
                }
                if (listener != null) {
                    listener.onBitmap(groupBitmap);
                }
            }
        });
    }

    private static float[] measureText(Paint p, String text) {
        float width = p.measureText(text);
        float height = p.ascent() + p.descent();
        return new float[]{width, height};
    }


    /**
     * Drops every in-progress waiting list and marks every cached result stale; entries stay
     * cached, so doingSync still shows the old bitmap while the next build redraws. The snapshot
     * copies the map, not the beans, so the flags change in the cache itself.
     */
    public static void updateGroupCache() {
        if (callbackBeans != null) {
            callbackBeans.clear();
        }
        if (groupBitmapCache != null) {
            Collection<GroupBitmapCacheBean> cacheBeans = groupBitmapCache.snapshot().values();
            for (GroupBitmapCacheBean bean : cacheBeans) {
                bean.needToUpdate = true;
            }
        }
    }

    /**
     * The same as above for one key only.
     */
    public static void updateGroupCache(String savekey) {
        if (callbackBeans != null) {
            callbackBeans.remove(savekey);
        }
        if (groupBitmapCache != null) {
            GroupBitmapCacheBean cacheBean = groupBitmapCache.get(savekey);
            if (cacheBean != null) {
                cacheBean.needToUpdate = true;
            }
        }
    }

    /**
     * Returns null when no instance has been built yet, the key is absent, or its entry is stale.
     */
    public static Bitmap getGroupHeadImg(String savekey) {
        Bitmap bm = null;
        if (groupBitmapCache != null) {
            GroupBitmapCacheBean cacheBean = groupBitmapCache.get(savekey);
            if (cacheBean != null && !cacheBean.needToUpdate) {
                bm = cacheBean.groupBitmap;
            }
        }
        return bm;
    }


    /**
     * 群成员数据包装类
     */
    public static class GroupMember {
        private String userID;
        private String userName;
        /**
         * Set by drawBitmap when the image loader's cache supplies a bitmap, and cleared when a
         * name tile is generated instead.
         */
        private Bitmap userHeadImg;

        public GroupMember(@NonNull String userID, @NonNull String userName, @Nullable Bitmap userHeadImg) {
            this.userID = userID;
            this.userName = userName;
            this.userHeadImg = userHeadImg;
        }

        public String getUserID() {
            return userID;
        }

        public String getUserName() {
            return userName;
        }

        public Bitmap getUserHeadImg() {
            return userHeadImg;
        }

        public void setUserHeadImg(Bitmap userHeadImg) {
            this.userHeadImg = userHeadImg;
        }
    }

    public static class Builder {
        private GroupHeadImgUtils groupHeadImgUtils;

        public Builder(Context context) {
            groupHeadImgUtils = new GroupHeadImgUtils(context);
        }

        public Builder setWidth(int width) {
            groupHeadImgUtils.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            groupHeadImgUtils.height = height;
            return this;
        }

        public Builder setHeadImgSize(int headImgSize) {
            groupHeadImgUtils.headimgSize = headImgSize;
            return this;
        }

        public Builder setHeadTextSize(int textSize) {
            groupHeadImgUtils.textSize = textSize;
            return this;
        }

        public Builder setConfig(Bitmap.Config config) {
            groupHeadImgUtils.config = config;
            return this;
        }

        public Builder setMemberConfig(Bitmap.Config memberConfig) {
            groupHeadImgUtils.memberConfig = memberConfig;
            return this;
        }

        public Builder addGroupMember(GroupMember groupMember) {
            groupHeadImgUtils.groupMembers.add(groupMember);
            return this;
        }

        public Builder addGroupMembers(List<GroupMember> groupMembers) {
            groupHeadImgUtils.groupMembers.addAll(groupMembers);
            return this;
        }

        public Builder setOnFinishListener(OnBitmapListener listener) {
            groupHeadImgUtils.listener = listener;
            return this;
        }

        public Builder setImageView(ImageView iv) {
            groupHeadImgUtils.iv = iv;
            return this;
        }

        public Builder setSaveKey(String key) {
            groupHeadImgUtils.key = key;
            return this;
        }

        /**
         * The resource is decoded only when no Bitmap default has been set.
         */
        public Builder setDefaultBitmap(Resources res, int resId) {
            groupHeadImgUtils.res = res;
            groupHeadImgUtils.resId = resId;
            return this;
        }

        public Builder setDefaultBitmap(Bitmap defaultBitmap) {
            groupHeadImgUtils.defaultBitmap = defaultBitmap;
            return this;
        }

        /**
         * Setters must be called before this, since the build steps read the instance's fields.
         */
        public void build() {
            groupHeadImgUtils.buildBitmap();
        }
    }


    public interface OnBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Pairs a drawn bitmap with a stale flag; updateGroupCache flips the flag in place instead of
     * evicting.
     */
    private static class GroupBitmapCacheBean {
        private Bitmap groupBitmap;
        private boolean needToUpdate;

        public GroupBitmapCacheBean(Bitmap groupBitmap, boolean needToUpdate) {
            this.groupBitmap = groupBitmap;
            this.needToUpdate = needToUpdate;
        }
    }


}
