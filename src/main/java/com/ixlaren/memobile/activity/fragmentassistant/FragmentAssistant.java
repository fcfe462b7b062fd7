/*
 * Shows fragments by launching FragmentAssistantActivity for each request: a Builder collects the
 * target fragment, arguments, animations and result callback, and starting it parks the Builder in
 * a per-instance map keyed by the launch time in milliseconds, which travels in the intent.
 * onCreate binds an assistant that had no activity yet to the newly created activity, moving it
 * out of a static temporary map, and obtainBuilder later takes the parked Builder back and records
 * the built fragment's tag on the back stack or the normal stack. Popping either stack passes each
 * removed Builder to handleResult, which hides the fragment and delivers any FragmentResult
 * callback. finishActivity empties both stacks and plays the bottom builder's pop animations. The
 * static setResult, obtainFragmentBundleMap and obtainFragmentResultCode pack and unpack
 * per-fragment result bundles inside an activity result intent.
 */
package com.ixlaren.memobile.activity.fragmentassistant;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.activity.doucument.DocumentPage;
import com.ixlaren.memobile.activity.doucument.DocumentUtils;
import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.voiplib.util.UIThreadUtil;
import com.ixlaren.memobile.utils.log.VLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * <p>
 * Fragment管理类
 *
 * </p>
 */
public class FragmentAssistant {

    public static final int RESULT_CODE = 9999;
    /**
     * obtainFragmentBundleMap matches with contains, not endsWith, so any extra whose key includes
     * this text is read as a fragment result bundle.
     */
    private final static String FRAGMENT_RESULT_BUNDLE_KEY_SUFFIX = "@fragment_result";
    private final static String RESULT_FRAGMENT_CODE = "result_code";
    private final static String RESULT_FRAGMENT_CLASS = "result_fragment_class";

    /**
     * Intent extra holding the millisecond launch time that keys mTempBuilderMap.
     */
    private static final String BUILDER_KEY = "builder_key";

    /**
     * Intent extra holding the key into mTempFAMap; it is added only when the launching assistant
     * is not yet bound to any activity.
     */
    private static final String ASSISTANT_TEMP_KEY = "assistant_hash_code";

    private static boolean DEBUG = false;

    /**
     * Holds each activity strongly until onDestroy removes it, so that call is what releases the
     * activity.
     */
    private static ArrayMap<Activity, FragmentAssistant> mActivityFAMap = new ArrayMap<>();

    /**
     * Assistants whose launch is in flight but whose activity has not run onCreate yet, keyed by
     * "hashCode@createTime".
     */
    private static ArrayMap<String, FragmentAssistant> mTempFAMap = new ArrayMap<>();

    /**
     * Returns the assistant bound to the current activity, or else a new one that is stored
     * nowhere until one of its builders launches an activity, so two calls in that case give two
     * separate instances.
     */
    public static FragmentAssistant get() {
        if (!UIThreadUtil.isInUIThread()) {
            throw new RuntimeException(FragmentAssistant.class.getSimpleName() + "-->当前非UI线程执行");
        }
        Activity currentActivity = ActivityManager.get().currentActivity();
        FragmentAssistant assistant = null;
        if (currentActivity != null) {
            assistant = mActivityFAMap.get(currentActivity);
        }
        if (assistant == null) {
            assistant = new FragmentAssistant();
        }
        return assistant;
    }

    /**
     * remove consumes the temporary key so it binds at most once; an empty or unknown key leaves
     * the activity unbound, and get() on it then yields a fresh assistant.
     */
    static void onCreate(Intent intent, Activity activity) {
        String assistantTempKey = intent.getStringExtra(ASSISTANT_TEMP_KEY);
        if (!TextUtils.isEmpty(assistantTempKey)) {

            FragmentAssistant assistant = mTempFAMap.remove(assistantTempKey);
            if (assistant != null) {
                mActivityFAMap.put(activity, assistant);
            }
        }

        checkFaMapLog();
    }

    static void onDestroy(Activity activity) {

        mActivityFAMap.remove(activity);

        checkFaMapLog();
    }

    private static void checkFaMapLog() {
        if (DEBUG) {
            StringBuilder builder = new StringBuilder();
            builder.append("以下为正式FragmentAssistant存储集:").append("\n");
            mapItemLog(builder, mActivityFAMap);
            builder.append("以下为FragmentAssistant临时存储集：").append("\n");
            mapItemLog(builder, mTempFAMap);
            VLogger.e(builder.toString());
        }
    }

    private static void mapItemLog(StringBuilder builder, ArrayMap<?, ?> faMap) {
        if (faMap.isEmpty()) {
            builder.append("集合为空").append("\n");
        } else {
            Set<? extends Map.Entry<?, ?>> entrySet = faMap.entrySet();
            for (Map.Entry<?, ?> entry : entrySet) {
                builder.append(entry.getKey()).append("<-->").append(entry.getValue()).append("\n");
            }
        }
    }

    /**
     * Returns null when the intent has no extras, otherwise a map that may be empty. Results from
     * two classes with the same simple name share one intent key, so only the last one set
     * survives.
     */
    public static Map<Class<? extends Fragment>, Bundle> obtainFragmentBundleMap(Intent resultData) {
        Bundle resultDataExtras = resultData.getExtras();

        Map<Class<? extends Fragment>, Bundle> fragmentBundleMap = null;

        if (resultDataExtras != null) {

            fragmentBundleMap = new HashMap<>();

            Set<String> keySet = resultDataExtras.keySet();
            for (String key : keySet) {
                if (key.contains(FRAGMENT_RESULT_BUNDLE_KEY_SUFFIX)) {
                    Bundle bundle = resultDataExtras.getBundle(key);
                    if (bundle != null) {
                        Class<? extends Fragment> fragmentClz = (Class<? extends Fragment>) bundle.getSerializable
                                (RESULT_FRAGMENT_CLASS);
                        // The class entry is stripped so the stored bundle holds only the
                        // fragment's data plus the result code.
                        bundle.remove(RESULT_FRAGMENT_CLASS);
                        fragmentBundleMap.put(fragmentClz, bundle);
                    }
                }
            }
        }
        return fragmentBundleMap;
    }

    /**
     * Gives 0 for a null bundle or one without a code, and removes the code so the bundle is left
     * with only the fragment's data.
     */
    public static int obtainFragmentResultCode(Bundle fragmentBundle) {
        int resultCode = 0;
        if (fragmentBundle != null) {
            resultCode = fragmentBundle.getInt(RESULT_FRAGMENT_CODE);
            fragmentBundle.remove(RESULT_FRAGMENT_CODE);
        }
        return resultCode;
    }

    static void setResult(Intent intent, Bundle resultBundle, Fragment fromFragment, int resultCode) {
        resultBundle.putInt(RESULT_FRAGMENT_CODE, resultCode);
        resultBundle.putSerializable(RESULT_FRAGMENT_CLASS, fromFragment.getClass());
        // For a fragment class named LoginFragment the key becomes
        // "LoginFragment@fragment_result".
        String key = fromFragment.getClass().getSimpleName() + FRAGMENT_RESULT_BUNDLE_KEY_SUFFIX;
        intent.putExtra(key, resultBundle);
    }

    /**
     * Tags of fragments built with a non-empty back stack tag, newest on top; mBuilderMap maps
     * each tag to its Builder.
     */
    private Stack<String> mBackStackNames = new Stack<>();

    /**
     * Builders launched but not yet claimed by obtainBuilder, keyed by their launch time.
     */
    private ArrayMap<Long, Builder> mTempBuilderMap = new ArrayMap<>();
    private ArrayMap<String, Builder> mBuilderMap = new ArrayMap<>();

    /**
     * Tags of fragments built without a back stack tag; mNormalBuilderMap maps each to its
     * Builder.
     */
    private Stack<String> mNormalStackNames = new Stack<>();

    private ArrayMap<String, Builder> mNormalBuilderMap = new ArrayMap<>();

    private FragmentAssistant() {
    }

    public Builder builder() {
        return new Builder();
    }

    /**
     * Pops from the top until tagName is reached; with isIncludeOpt false that entry stays, with
     * true it is popped too. With stack A,B,C and tag "B", false leaves A,B and true leaves A. A
     * tag not on the stack pops everything. peek runs first, so the back stack must not be empty
     * on entry.
     */
    void popBackStack(String tagName, boolean isIncludeOpt, boolean hasDoneAnim) {
        if (!TextUtils.isEmpty(tagName)) {
            while (true) {
                String peekTag = mBackStackNames.peek();

                boolean isOkToEnd = false;
                if (peekTag.equals(tagName)) {
                    if (!isIncludeOpt) {
                        break;
                    } else {
                        isOkToEnd = true;
                    }
                }

                // The Builder leaves the map before its result is handled, so a later lookup by
                // this tag finds nothing.
                Builder builder = mBuilderMap.remove(peekTag);

                handleResult(builder, hasDoneAnim);

                mBackStackNames.pop();

                checkBackStackLog();

                if (isOkToEnd || mBackStackNames.empty()) {
                    break;
                }
            }
        } else {
            if (DEBUG) {
                VLogger.e("fragmentTagName不能为空");
            }
        }
    }

    /**
     * Drains the whole normal stack, newest entry first, handling each Builder's result.
     */
    private void popNormalStack(boolean hasDoneAnim) {

        while (!mNormalStackNames.empty()) {

            String normalTagName = mNormalStackNames.pop();

            Builder builder = mNormalBuilderMap.remove(normalTagName);

            handleResult(builder, hasDoneAnim);
        }
    }

    /**
     * Takes the fragment and clears the Builder's reference to it. A fragment that does not
     * implement IFragmentSupport still gets its callback, but always with code 0 and no data from
     * the fragment.
     */
    private void handleResult(Builder builder, boolean hasDoneAnim) {
        if (builder != null) {
            Fragment fragment = builder.getToFragment(true);
            IFragmentSupport fragmentSupport = null;
            if (fragment instanceof IFragmentSupport) {
                fragmentSupport = (IFragmentSupport) fragment;
            }
            if (fragmentSupport != null) {
                fragmentSupport.onFragmentVisibleChange(false);

                // hasDoneAnim false makes the fragment call doNotDoAnimation(false) as it is
                // removed.
                if (!hasDoneAnim) {
                    fragmentSupport.doNotDoAnimation(false);
                }
            }
            // mFragmentResult is only set by startForResult, so other launches skip delivery.
            if (builder.mFragmentResult != null) {
                Bundle bundle = null;
                int code = 0;
                if (fragmentSupport != null) {
                    Pair<Integer, Bundle> result = fragmentSupport.onFragmentResult();
                    if (result != null) {
                        code = result.first;
                        bundle = result.second;
                    }
                }
                if (builder.mResultWithStartData) {
                    Bundle builderBundle = builder.mBundle;
                    if (builderBundle != null) {
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        // putAll runs after the fragment's own result is taken, so a start-bundle
                        // key overwrites a result key of the same name.
                        bundle.putAll(builderBundle);
                    }
                }
                builder.mFragmentResult.onFragmentResult(code, bundle);
            }

        }
    }

    String getBackStackTopFragmentTagName() {
        return mBackStackNames.isEmpty() ? null : mBackStackNames.peek();
    }

    /**
     * The bottom is the first tag pushed, which finishActivity uses to pick the pop animation.
     */
    String getBackStackBottomFragmentTagName() {
        return mBackStackNames.isEmpty() ? null : mBackStackNames.firstElement();
    }

    Builder findBackStackBuilderByTagName(String tagName) {
        return mBuilderMap.get(tagName);
    }

    int getBackStackCount() {
        return mBackStackNames.size();
    }

    int getNormalStackCount() {
        return mNormalStackNames.size();
    }

    boolean isFragmentEmpty() {
        return mBackStackNames.isEmpty() && mNormalStackNames.isEmpty();
    }

    /**
     * A missing extra reads as -1 and a key already consumed finds no Builder; either way nothing
     * is recorded.
     */
    void obtainBuilder(Intent data, BuildResult result) {
        long builderKey = data.getLongExtra(BUILDER_KEY, -1);
        Builder builder = mTempBuilderMap.remove(builderKey);

        if (builder != null) {

            // Set before onBuild so that buildTag, if called from onBuild, includes this launch
            // time.
            builder.mFragmentCreateTime = builderKey;
            String pushBackStackTagName = result.onBuild(this, builder);
            if (!TextUtils.isEmpty(pushBackStackTagName)) {
                mBackStackNames.push(pushBackStackTagName);
                mBuilderMap.put(pushBackStackTagName, builder);
                checkBackStackLog();
            } else {
                Fragment fragment = builder.getToFragment(false);
                if (fragment != null) {
                    String normalTagName = fragment.getTag();
                    mNormalStackNames.push(normalTagName);
                    mNormalBuilderMap.put(normalTagName, builder);
                }
            }
        }
    }

    /**
     * With no custom tag and a fragment class ChatFragment created at time 123, the tag is
     * "ChatFragment<createTime:123>", so repeated launches of one class get distinct tags.
     */
    String buildTag(Fragment fragment, Builder builder) {

        String fragmentName = builder.mFragmentTag;
        if (TextUtils.isEmpty(fragmentName)) {
            fragmentName = fragment.getClass().getSimpleName();
        }

        return fragmentName + "<createTime:" + builder.mFragmentCreateTime + ">";
    }

    /**
     * onBuild returns the back stack tag for the built fragment, or an empty value to put it on
     * the normal stack instead.
     */
    interface BuildResult {

        String onBuild(FragmentAssistant assistant, Builder builder);

    }

    /**
     * Resource id 0 skips loading. Resources of type "anim" are tried as a view Animation first;
     * any other type goes straight to Animator inflation. When nothing loads, the result is
     * EMPTY_ANIM if isReturnInstanceWhenError is set, otherwise null.
     */
    private AnimationOrAnimator loadResAnim(Context context, int resId, boolean isReturnInstanceWhenError) {
        if (resId != 0) {
            String resourceType = context.getResources().getResourceTypeName(resId);
            boolean isAnim = "anim".equals(resourceType);

            boolean needRetry = true;
            if (isAnim) {
                try {
                    Animation anim = AnimationUtils.loadAnimation(context, resId);
                    if (anim != null) {
                        return new AnimationOrAnimator(anim);
                    }
                    // An "anim" resource that loads as null is not retried as an Animator.
                    needRetry = false;
                } catch (RuntimeException e) {
                    needRetry = true;
                }
            }
            // Reached for non-anim types, or when the Animation load threw for an anim resource.
            if (needRetry) {

                try {
                    Animator animator = AnimatorInflater.loadAnimator(context, resId);
                    if (animator != null) {
                        return new AnimationOrAnimator(animator);
                    }
                } catch (RuntimeException e) {
                    //anim资源直接抛出，否则按animation加载
                    if (isAnim) {
                        throw e;
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(context, resId);
                        if (anim != null) {
                            return new AnimationOrAnimator(anim);
                        }
                    }
                }
            }

        }

        return isReturnInstanceWhenError ? AnimationOrAnimator.EMPTY_ANIM : null;
    }

    /**
     * Bound to the main looper, so the delayed pending action in finishActivity runs on the UI
     * thread.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Fluent request for one fragment launch; nothing is launched until one of the start methods
     * is called.
     */
    public class Builder {

        private Fragment mFromFragment;
        private Fragment mToFragment;
        private Class<? extends Fragment> mToFragmentClz;
        private FragmentResult mFragmentResult;
        private Bundle mBundle;
        private boolean mResultWithStartData;
        private int mAnimIn;
        private int mAnimOut;
        private int mAnimPopIn;
        private int mAnimPopOut;
        private int mTransition;
        private int mTransitionStyle;
        private boolean mAddToBackStack;
        private String mFragmentTag;
        private long mFragmentCreateTime;
        private DocumentPage.DocumentEssential documentEssential;

        /**
         * Stored as [in, out, popIn, popOut]; finishActivity reads indices 2 and 3. An id of 0
         * makes loadResAnim return no animation.
         */
        public Builder animation(int animIn, int animOut, int animPopIn, int animPopOut) {
            this.mAnimIn = animIn;
            this.mAnimOut = animOut;
            this.mAnimPopIn = animPopIn;
            this.mAnimPopOut = animPopOut;
            return this;
        }

        public Builder defaultAnimation() {
            this.mAnimIn = R.anim.utils_fragment_anim_slide_right_in;
            this.mAnimOut = R.anim.utils_fragment_anim_slide_left_out;
            this.mAnimPopIn = R.anim.utils_fragment_anim_slide_left_in;
            this.mAnimPopOut = R.anim.utils_fragment_anim_slide_right_out;
            return this;
        }

        public Builder addBackStack(boolean addBackStack) {
            this.mAddToBackStack = addBackStack;
            return this;
        }

        /**
         * Kept by reference; getBundle hands out copies, while handleResult merges this instance
         * into the result.
         */
        public Builder bundle(Bundle bundle) {
            this.mBundle = bundle;
            return this;
        }

        /**
         * When true, the launch bundle is merged into the bundle passed to the FragmentResult
         * callback.
         */
        public Builder resultWithStartBundle(boolean withStartBundle) {
            this.mResultWithStartData = withStartBundle;
            return this;
        }

        public Builder fromFragment(Fragment fromFragment) {
            this.mFromFragment = fromFragment;
            return this;
        }

        /** toFragment 与 toFragmentClz二选一即可 */
        public Builder toFragment(Fragment toFragment) {
            this.mToFragment = toFragment;
            return this;
        }

        /** toFragment 与 toFragmentClz二选一即可 */
        public Builder toFragment(Class<? extends Fragment> toFragmentClz) {
            this.mToFragmentClz = toFragmentClz;
            return this;
        }


        public Builder tag(String tag) {
            this.mFragmentTag = tag;
            return this;
        }

        public Builder transition(int transition, int transitionStyle) {
            this.mTransition = transition;
            this.mTransitionStyle = transitionStyle;
            return this;
        }

        public Builder enableDocumentFlag(DocumentPage.DocumentEssential documentEssential) {
            this.documentEssential = documentEssential;
            return this;
        }

        /**
         * With clear true the reference is dropped after reading, so a second call returns null.
         */
        Fragment getFromFragment(boolean clear) {
            Fragment fragment = mFromFragment;
            if (clear) {
                mFromFragment = null;
            }
            return fragment;
        }

        Fragment getToFragment(boolean clear) {
            Fragment fragment = mToFragment;
            if (clear) {
                mToFragment = null;
            }
            return fragment;
        }


        DocumentPage.DocumentEssential getDocumentEssential() {
            return documentEssential;
        }

        void setToFragment(Fragment toFragment) {
            this.mToFragment = toFragment;
        }

        Class<? extends Fragment> getToFragmentClz() {
            return mToFragmentClz;
        }

        /**
         * Returns a copy, so changes made by the receiver do not reach the stored bundle.
         */
        Bundle getBundle() {
            return mBundle == null ? null : new Bundle(mBundle);
        }

        int[] getAnimation() {
            return new int[]{mAnimIn, mAnimOut, mAnimPopIn, mAnimPopOut};
        }

        int[] getTransition() {
            return new int[]{mTransition, mTransitionStyle};
        }

        boolean isAddToBackStack() {
            return mAddToBackStack;
        }

        /**
         * Request code 0 makes startActivity use a plain launch without expecting a result.
         */
        public void start(Activity activity) {
            startActivity(activity, 0, this);
        }

        public void startForResult(Activity activity, FragmentResult result) {
            this.mFragmentResult = result;
            startActivity(activity, 0, this);
        }

        /**
         * Needs a non-zero code, and the launch also throws unless this assistant is still unbound
         * to an activity (see checkCanResult).
         */
        public void startForActivityResult(Activity activity, int requestCode) {
            checkRequestCode(requestCode);
            startActivity(activity, requestCode, this);
        }

        private void checkRequestCode(int requestCode) {
            if (requestCode == 0) {
                throw new RuntimeException("请求码不能为0");
            }
        }

        public void startForFragmentResult(Fragment fragment, int requestCode) {
            checkRequestCode(requestCode);
            startActivityByFragment(fragment, requestCode, this);
        }
    }

    /**
     * overridePendingTransition only affects the transition when it comes right after the launch,
     * so the order here matters.
     */
    private void startActivity(Activity activity, int requestCode, Builder builder) {

        Intent intent = buildIntent(activity, builder);

        if (requestCode != 0) {
            checkCanResult(intent);
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }

        setActivityStartTransition(activity, builder);
    }

    /**
     * Same as startActivity, but the result goes back to the fragment through its own
     * startActivityForResult.
     */
    private void startActivityByFragment(Fragment fragment, int requestCode, Builder builder) {

        Intent intent = buildIntent(fragment.getContext(), builder);

        if (requestCode != 0) {
            checkCanResult(intent);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }

        setActivityStartTransition(fragment.getActivity(), builder);
    }

    /**
     * Only while this assistant holds no fragments on either stack does the activity switch get
     * the builder's in/out animation.
     */
    private void setActivityStartTransition(Activity activity, Builder builder) {
        if (isFragmentEmpty()) {
            int[] transition = builder.getAnimation();
            activity.overridePendingTransition(transition[0], transition[1]);
        }
    }


    /**
     * The temporary key is present only when buildIntent registered this assistant in mTempFAMap,
     * i.e. it is not yet bound to an activity.
     */
    private void checkCanResult(Intent intent) {
        if (!intent.hasExtra(ASSISTANT_TEMP_KEY)) {
            throw new RuntimeException("请用startForResult方法");
        }
    }

    /**
     * Each call parks the Builder under the current millisecond, so two builds in the same
     * millisecond share a key and the later one replaces the earlier in mTempBuilderMap.
     */
    private Intent buildIntent(Context context, Builder builder) {

        long createTime = System.currentTimeMillis();

        mTempBuilderMap.put(createTime, builder);

        Intent intent = new Intent(context, FragmentAssistantActivity.class);

        intent.putExtra(BUILDER_KEY, createTime);

        // An assistant already bound to an activity needs no handoff; otherwise onCreate finds it
        // through this key.
        if (!mActivityFAMap.containsValue(this)) {
            String assistantKey = this.hashCode() + "@" + createTime;
            mTempFAMap.put(assistantKey, this);
            intent.putExtra(ASSISTANT_TEMP_KEY, assistantKey);
        }

        // SINGLE_TOP delivers the intent to a FragmentAssistantActivity already on top instead of
        // stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        DocumentUtils.wrapPage(intent, builder.getDocumentEssential());

        return intent;
    }

    /**
     * Empties the back stack, including its bottom entry, and the normal stack before finishing,
     * so every pending FragmentResult callback fires first.
     */
    void finishActivity(Activity activity, PendingAction pendingAction) {

        String backStackBottomFragmentTagName = getBackStackBottomFragmentTagName();

        Builder backStackBottomBuilder = null;
        if (!TextUtils.isEmpty(backStackBottomFragmentTagName)) {
            // Captured before popping, because popBackStack removes it from mBuilderMap and its
            // pop animations are still needed.
            backStackBottomBuilder = findBackStackBuilderByTagName(backStackBottomFragmentTagName);
            popBackStack(backStackBottomFragmentTagName, true, false);
        }

        popNormalStack(false);

        activity.finish();

        if (backStackBottomBuilder != null) {
            int[] animation = backStackBottomBuilder.getAnimation();
            activity.overridePendingTransition(animation[2], animation[3]);

            if (pendingAction != null) {
                AnimationOrAnimator popInAnim = loadResAnim(activity, animation[2], true);
                AnimationOrAnimator popOutAnim = loadResAnim(activity, animation[3], true);
                // The action waits for the longer pop animation plus 100 ms; with pop ids 0 both
                // loads return EMPTY_ANIM and the delay is 100 ms plus its duration.
                long duration = Math.max(popInAnim.getDuration(), popOutAnim.getDuration());
                mHandler.postDelayed(() -> pendingAction.onAction(activity), 100 + duration);
            }
        }
    }

    /**
     * Logs only when DEBUG is true.
     */
    private void checkBackStackLog() {
        if (DEBUG) {

            StringBuilder builder = new StringBuilder();

            stackItemLog(builder, mBackStackNames, "返回栈");

            stackItemLog(builder, mNormalStackNames, "普通栈");

            VLogger.e(builder.toString());
        }
    }

    /**
     * Stack iteration runs from bottom to top, so the listing is in push order.
     */
    private void stackItemLog(StringBuilder builder, Stack<String> stackNames, String stackName) {
        if (stackNames.isEmpty()) {
            builder.append("当前").append(stackName).append("为空").append("\n");
        } else {
            builder.append("以下为").append(stackName).append("入栈顺序，弹栈顺序则相反：").append("\n");
            Iterator<String> iterator = stackNames.iterator();
            while (iterator.hasNext()) {
                String tagName = iterator.next();
                builder.append(" → ").append(tagName);
            }
            builder.append("\n");
        }
    }
}
