/*
 * Extends a top bar view so that it restyles its colours and can put a loading spinner after the
 * title. It also positions the middle title by hand from the measured widths of the left and right
 * content panels. initView(String...) stores the title and sets up the spacing values. It then
 * registers a one-shot global layout listener and two layout-change listeners, and each of these
 * calls measureMidText. measureMidText writes left and right margins into the title's and the
 * custom right view's RelativeLayout params. The onGlobalLayout flag keeps later recalculations
 * from running before the first full layout has produced real measured widths.
 */
package com.ixlaren.ui.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.widget.topbars.MyTopBarView;
import com.ixlaren.memobile.R;

/**
 * TopNavigationBarView  
 * 页面标题栏导航控件  
 */
public class TopNavigationBarView extends MyTopBarView {
	public static final String BOUND_From = "bound_from";
	public static final String BOUND_Type = "bound_type";
	public static final String BOUND_Object = "bound_object";
	public static final String BOUND_RESOURCEID = "resourceId";
	public static String bound_String_backDesc = "backDesc";
	/**
	 * Kept so that showTitleRightLoadingView can inflate the spinner layout.
	 */
	Context context;
	private ImageView loading_imageView;
	private boolean calculateBackDesc = true;// 是否自动设置返回文案
	private boolean onGlobalLayout = false;// 标识首次布局已完成
	/**
	 * margin, paddWidht and spaceWidth stay zero until initView(String...) runs. spaceWidth is the
	 * gap kept between the title and each side panel.
	 */
	int margin = 0;
	int paddWidht =0;
    int spaceWidth =0;

	/**
	 * Copy of the current title that the layout listeners and setTitle pass back into
	 * measureMidText.
	 */
	private String titleText;
	/**
	 * Bar width seen by the last centring pass in measureMidText. Zero means no pass has run yet.
	 */
	private int topbarWidth;
	/**
	 * Extra width added to the right panel's measured width before any margin is computed.
	 */
	private int titlePlusPaddingRight =0;
	private View loadingView;

	public TopNavigationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopNavigationBarView(Context context) {
		this(context,null);
	}

	private void initView(Context context) {
		this.context = context;
		getBottomLineView().setVisibility(View.VISIBLE);
		getTop_bar_bg().setBackgroundColor(getResources().getColor(R.color.context_bg_grey));
		getMid_title().setTextColor(getResources().getColor(com.app.coreutillib.R.color.top_bar_title_color_easy_target));
     	getLeft_btn().setTextColor(getResources().getColor(com.app.coreutillib.R.color.top_bar_txt_color_easy_target));
		getRight_btn().setTextColor(getResources().getColor(com.app.coreutillib.R.color.top_bar_txt_color_easy_target));
	}

	/**
	 * The super call runs first so the buttons exist before the title is stored and the listeners
	 * are attached. calculateBackDesc must be set before this call to have any effect.
	 */
	@Override
	public void initView(String leftText, int leftImageId, int leftbgId,
			String midTitleText, String rightText, int rightImageId,
			int rightbgId) {
		super.initView(leftText, leftImageId, leftbgId, midTitleText, rightText, rightImageId, rightbgId);
		this.titleText = midTitleText;
		// 设置左标题文案
        if (StringUtils.isNotEmpty(leftText) && leftText.length() >= 4 && calculateBackDesc) {
            // A left text of four or more characters is replaced by the short back string. This
            // only happens while automatic back text is enabled.
            getLeft_btn().setRightText(getResources().getString(R.string.back));
        }
        
        margin = getResources().getDimensionPixelSize(com.app.coreutillib.R.dimen.top_bar_left_right_marging);
		paddWidht = DensityUtil.dip2px(context,5);
		// For example, a 20px dimen plus 5dp on a 3x screen (15px) gives 35px of space on each
		// side of the title.
		spaceWidth = margin+paddWidht;
		
        m_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that only the first layout triggers this path.
                // Later changes are handled by the layout-change listeners below.
                m_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                measureMidText(titleText);
                // From here on the layout-change listeners are allowed to recompute the title
                // position.
                onGlobalLayout = true;
            }
        });
        //左右标题面板的宽度变化，需要重新确定中间文字位置
        getLeft_btn().getTv().addOnLayoutChangeListener(new OnLayoutChangeListener() {
            
            // A change in the left text width moves the free space, so the title margins are
            // computed again.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                if (onGlobalLayout) {
                    measureMidText(titleText);
                }
            }
        });

       // Re-running on the title's own layout changes keeps the margins current after the text or
       // its size changes.
       getMid_title().addOnLayoutChangeListener(new OnLayoutChangeListener() {
                
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                if (onGlobalLayout) {
                    measureMidText(titleText);
                }
                
            }
        });
    }
    

	/**
	 * Does nothing while titleText is empty. When the text does not fit, the title spans the gap
	 * between the panels. Otherwise the title is centred on the bar, or pushed against the wider
	 * panel when centring would overlap it.
	 */
	public void measureMidText(String midTitleText) {
	    if(!StringUtils.isEmpty(titleText)){
	    int left = leftContentLayout.getMeasuredWidth();
         // rightt includes the extra right padding, so a caller can reserve space that is not part
         // of the right panel.
         int rightt = rightContentLayout.getMeasuredWidth()+titlePlusPaddingRight ;
         int leftMargin = left + spaceWidth;
         int rightMargin ;
         // rightMargin is the wider side plus spaceWidth. isOverFlowed reserves this amount on
         // both sides, as a symmetric centred layout would need.
         if(left>rightt) {
             rightMargin = left + spaceWidth;
         }else {
             rightMargin = rightt + spaceWidth;
         }
        RelativeLayout.LayoutParams centerTitleLayoutParams = (RelativeLayout.LayoutParams) mid_title.getLayoutParams();
        // Width taken after the text by the custom right layout and the title's right compound
        // padding.
        int rightDrawablewidth= titleRightCustomLayout.getMeasuredWidth() + mid_title.getCompoundPaddingRight();
        if(isOverFlowed(midTitleText, rightMargin, rightDrawablewidth)){
             centerTitleLayoutParams.leftMargin = spaceWidth + left ;
             centerTitleLayoutParams.rightMargin = spaceWidth + rightt;
        }else{
            // When a width was recorded earlier and the bar has since grown, the margins are left
            // as they are. Both comparisons are always evaluated because this is the
            // non-short-circuit & operator.
            if(topbarWidth != 0 & topbarWidth < getWidth() ){
                return ;
            }
            topbarWidth = getWidth() ;
            
            int topbarhalfwidth = topbarWidth /2;
            Paint mTextPaint = mid_title.getPaint();
            int titleWdith = (int)mTextPaint.measureText(midTitleText) +1 ;
            int halfTitleWdith = titleWdith/2;
            // halfTitleWdith covers the text only, while titleWdith now also includes the trailing
            // drawable width. Centring therefore aligns the text itself on the bar's midpoint.
            titleWdith = titleWdith + rightDrawablewidth ;
            int halftitleTextViewwidht = titleWdith/2 ;
            
            // 左面板的宽度大于右面板
            if( left > rightt) {
                //左面板全占完
                if(left >=topbarhalfwidth ){
                    centerTitleLayoutParams.leftMargin = left;
                    centerTitleLayoutParams.rightMargin = topbarWidth- (left + titleWdith);
                }
                else{
                    // Example: bar 1080, half 540, left 200 gives a limit of 340. A text of 300
                    // becomes 301, half 150; with a 40px drawable the full width is 341, half 170.
                    // Since 340 is at least 170, the margins become 390 on the left and 350 on the
                    // right.
                    int limitWidth = topbarhalfwidth -left;
                    //标题中心位置
                    if(limitWidth>= halftitleTextViewwidht){
                        centerTitleLayoutParams.leftMargin = topbarhalfwidth - halfTitleWdith ;
                        centerTitleLayoutParams.rightMargin = topbarhalfwidth - (halfTitleWdith + rightDrawablewidth);
                    }else{
                    //左面板占满
                    centerTitleLayoutParams.leftMargin = left ;
                    // When centring would overlap the left panel, the title starts right at the
                    // left panel's edge.
                    centerTitleLayoutParams.rightMargin = topbarWidth - (left + titleWdith);}
                }
            }else{
                //右面板的宽度等于中间的值
                if( rightt == topbarhalfwidth ){
                    // A right panel exactly half the bar still allows the title to be centred.
                    centerTitleLayoutParams.leftMargin = topbarhalfwidth - halfTitleWdith ;
                    centerTitleLayoutParams.rightMargin = topbarhalfwidth - (halfTitleWdith + rightDrawablewidth);
                }else{
                    // 右面板占满全展
                    if(rightt >=topbarhalfwidth ){
                        centerTitleLayoutParams.rightMargin = rightt;
                        centerTitleLayoutParams.leftMargin = topbarWidth- (rightt + titleWdith);
                    }
                    else{
                        // The title is centred only when the room left of the midpoint exceeds
                        // half the text plus the drawable. Otherwise it is butted against the
                        // right panel.
                        int limitWidth = topbarhalfwidth -rightt;
                        //标题中心位置
                        if(limitWidth > halfTitleWdith + rightDrawablewidth){
                            centerTitleLayoutParams.rightMargin = topbarhalfwidth - (halfTitleWdith + rightDrawablewidth);
                            centerTitleLayoutParams.leftMargin = topbarhalfwidth - halfTitleWdith ;
                        }else{
                            //右面板占满
                            centerTitleLayoutParams.rightMargin = rightt ;
                            centerTitleLayoutParams.leftMargin = topbarWidth - (rightt + titleWdith);}
                    }
                }
            }
        }
        // Aligning to the parent's left is what makes leftMargin an absolute x offset from the
        // bar's edge.
        centerTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mid_title.setLayoutParams(centerTitleLayoutParams);
        
        // //----修改文尾的自定义控件的距离---//////////
        RelativeLayout.LayoutParams titleRightCustomlayoutParams = (RelativeLayout.LayoutParams) titleRightCustomLayout.getLayoutParams();
        // The custom view starts where the title text ends. getTextViewContentWidth measures the
        // text currently shown, not titleText.
        titleRightCustomlayoutParams.leftMargin =centerTitleLayoutParams.leftMargin+ getTextViewContentWidth();
        // The right margin is reduced by the custom view's own width and the title's padding, so
        // the custom view stays inside the title's slot.
        titleRightCustomlayoutParams.rightMargin = centerTitleLayoutParams.rightMargin 
            - titleRightCustomLayout.getMeasuredWidth()-mid_title.getCompoundPaddingRight();
        titleRightCustomlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRightCustomLayout.setLayoutParams(titleRightCustomlayoutParams);
	    }
	}
	/**
	 * Stores the new text and repositions it at once, but only after the first layout has
	 * finished.
	 */
	@Override
    public void setTitle(String title) {
        super.setTitle(title);
        this.titleText = title;
        layoutUI();
    }

    private void layoutUI() {
        if (onGlobalLayout) {
            measureMidText(titleText);
        }
        
    }
	
	/**
	 * 设置右标题额外的宽度
	 *  
	 * @param width 额外的宽度
	 */
	public void setTitlePlusPaddingRight(int width){
	    this.titlePlusPaddingRight = width ;
	}
	
	/**
	 * 
	 *  
	 * @param leftMargin 标题两侧的留白
	 * @return  true:标题显示不下，需要显示省略号
	 */
	private boolean isOverFlowed(String title ,int leftMargin,int righDrawablewidth){
	    // The margin is subtracted twice. For example, a 1080 bar with a 250 margin leaves 580px
	    // for the text plus its drawable width.
	    int availablewidth = getWidth()-leftMargin-leftMargin;
	    Paint p = mid_title.getPaint(); 
	    float width =p.measureText(title); 
	    width = width + righDrawablewidth ;
	    if(width>availablewidth){
	        return true;
	    }
	    return false ;
	}

	public int getTextViewContentWidth() {
		Paint mTextPaint = mid_title.getPaint();
		// The +1 rounds up the truncated float width, matching the +1 used in measureMidText.
		int  titleWdith =(int) (mTextPaint.measureText(mid_title.getText().toString())+mid_title.getCompoundPaddingRight())+1 ;
		return titleWdith;
		
		
	}

	/**
	 * 设置是否自动计算返回标题文案
	 */
	public void setCalculateBackDesc(boolean calculateBackDesc) {
		// Read only inside initView(String...), so it must be set before that call.
		this.calculateBackDesc = calculateBackDesc;
	}
	
	public String getTitleText(){
		return titleText;
	}
    /**
     * 显示标题右边loading布局
     */
    public void showTitleRightLoadingView() {
        // Only the first call inflates and adds the spinner. Later calls leave the existing view
        // untouched.
        if (loadingView == null) {
            View searchview = LayoutInflater.from(context).inflate(com.app.coreutillib.R.layout.tab_contacts_address_topbar_lodingview, null);
            loadingView = searchview.findViewById(com.app.coreutillib.R.id.view_loading);
            loading_imageView = (ImageView) searchview.findViewById(com.ixlaren.memobile.R.id.loading_imageView);
            LinearLayout.LayoutParams titleRightCustomlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleRightCustomLayout.addView(searchview, titleRightCustomlayoutParams);
            // The cast requires the image view's background to be an AnimationDrawable. The
            // animation starts as soon as the view is added.
            AnimationDrawable spinner = (AnimationDrawable) loading_imageView.getBackground();
            spinner.start();
        }
    }

	/**
	 * Needs showTitleRightLoadingView to have run first, because loadingView is null until then.
	 * INVISIBLE keeps the view's space, so hiding the spinner does not shift the title.
	 */
	public void setLoadingViewVisable(boolean isvisable) {
		if(isvisable){
			loadingView.setVisibility(View.VISIBLE);
		}else{
			loadingView.setVisibility(View.INVISIBLE);	
		}
	}

	/**
	 * @return the loadingView
	 */
	public View getLoading_imageView() {
		// Returns the view found by the view_loading id, or null before showTitleRightLoadingView
		// has run.
		return loadingView;
	}

}
