/*
 * Shows a two-pane industry picker, with a list of Industry entries on the left and a grid of the
 * chosen entry's sub-industry names on the right. initdata or initListData fills the list and
 * picks the entry whose name matches the given industry name, or the first entry when no name is
 * given. It then parses that entry's sub-industry string into the grid and highlights the cell
 * equal to the stored job name. Clicking a list row rebuilds the grid the same way and sends the
 * industry name to listviewitemClickCallback; clicking a grid cell sends its name to
 * addViewitemClickCallback. showDetailIndustry and addView2 offer another layout: they pack the
 * names into wrapped rows of bordered text views inside industry_layout and send clicks to the
 * same callback.
 */
package com.ixlaren.ui.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * [一句话功能简述]选择行业
 * 
 */
public class SelectIndustryView extends BaseCustomView
{
	/**
	 * Left-hand list of industries; onItemClick casts its adapter to
	 * SelectIndustryLeftListviewAdapter.
	 */
	private ListView industryListView;

	/**
	 * Right-hand grid of sub-industry names for the selected industry.
	 */
	private GridView industryGridView;

	private TopNavigationBarView mTopbar;

	/**
	 * Built by the first initListData call; later calls only replace its data.
	 */
	private SelectIndustryLeftListviewAdapter leftadapter;

	/**
	 * Built by the first setGrideviewAdapter call; later calls replace its data and rebind it to
	 * the grid.
	 */
	private ChoiceIndustryGridviewAdapter rightadapter;

	/**
	 * Receives the clicked industry's name from onItemClick; while null, row clicks only update
	 * the views.
	 */
	private CallbackInterface listviewitemClickCallback;

	/**
	 * 行业列表项点击的callback函数
	 * 
	 * @param listviewitemClickCallback
	 */
	public void setListviewitemClickCallback(CallbackInterface listviewitemClickCallback)
	{
		this.listviewitemClickCallback = listviewitemClickCallback;
	}

	/**
	 * Receives a sub-industry name, either from a grid cell click or from a text view built by
	 * addView2; while null, those clicks report nothing.
	 */
	private CallbackInterface addViewitemClickCallback;

	/**
	 * 选择工作Addview的点击事件
	 * 
	 * @param addViewitemClickCallback
	 */
	public void setAddViewitemClickCallback(CallbackInterface addViewitemClickCallback)
	{
		this.addViewitemClickCallback = addViewitemClickCallback;
	}

	public SelectIndustryView(Context context)
	{
		super(context);
	}

	public SelectIndustryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflates the layout and looks up the child views that initdata, initListData and
		// initListener all use.
		initUI(context);
	}

	@Override
	public void initUI(Context context)
	{
		mContext = context;
		// With attachToRoot true, the layout is added under this view and inflate returns this
		// view, so rootView is the view itself.
		rootView = LayoutInflater.from(context).inflate(R.layout.common_register_select_industry_view,
				this,
				true);
		industryListView = (ListView) getViewById(R.id.lv_industry);
		industryGridView = (GridView) getViewById(R.id.gv_industry);
		mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);
		// Container that showDetailIndustry fills with rows of text views.
		industry_layout = (LinearLayout) getViewById(R.id.industry_layout);

	}

	/**
	 * [一句话功能简述]初始化控件 [功能详细描述]
	 * 
	 * @param datas
	 *            选择行业列表
	 * @param selectIndustryName
	 *            选择行业名称
	 * @param selectjobName
	 *            选择工作名称
	 */
	public void initdata(ArrayList<Industry> datas, String selectIndustryName, String selectjobName)
	{
		mTopbar.initView("",
				R.drawable.public_topbar_back_arrow,
				0,
				getResources().getString(R.string.register_select_industry),
				"",
				0,
				0);
		// A null list is replaced by an empty one, so initListData still gets a list; the size
		// check there then leaves the grid untouched.
		if (datas == null)
		{
			datas = new ArrayList<Industry>();
		}
		initListData(datas, selectIndustryName, selectjobName);
	}

	/**
	 * [一句话功能简述]刷新控件数据 [功能详细描述]
	 * 
	 * @param datas
	 * @param selectIndustryName
	 */
	public void initListData(ArrayList<Industry> datas, String selectIndustryName, String selectjobName)
	{
		// The list adapter is created and attached only on the first call; later calls keep it and
		// hand it the new list.
		if (leftadapter == null)
		{
			leftadapter = new SelectIndustryLeftListviewAdapter<>(mContext, datas);
			industryListView.setAdapter(leftadapter);
		}
		else
		{
			leftadapter.setDatas(datas);
		}
		// Stored before the grid is built, because setGrideviewAdapter compares each sub-industry
		// against it to choose the highlighted cell.
		this.selectjobName = selectjobName;

		if (datas != null
			&& datas.size() > 0)
		{
			Industry mIndustry = null;

			for (int i = 0; i < datas.size(); i++)
			{
				// With no industry name given, the first industry fills the grid and its row
				// becomes the selected position.
				if (StringUtils.isEmpty(selectIndustryName))
				{
					mIndustry = datas.get(0);
					leftadapter.setSelectedPosition(0);
					leftadapter.notifyDataSetChanged();
					industryListView.setSelection(0);
					break;
				}
				// The match is exact and case-sensitive; if no entry matches, mIndustry stays null
				// and the grid keeps whatever it showed before.
				if (datas.get(i).getName().equals(selectIndustryName))
				{
					mIndustry = datas.get(i);
					leftadapter.setSelectedPosition(i);
					industryListView.setSelection(i);
					break;
				}
			}
			if (mIndustry != null)
			{
				String subIndustries = mIndustry.getSubIndustries();
				List<String> gridviewData = getGridviewData(subIndustries);
				setGrideviewAdapter(gridviewData);
			}

		}

	}

	private String selectjobName;

	@Override
	public void initListener(OnClickListener l)
	{
		// Must run after initUI, since it reads mTopbar and both list views; the back button gets
		// the caller's listener and item clicks go to the two listeners below.
		mTopbar.getLeft_btn().setOnClickListener(l);
		industryListView.setOnItemClickListener(onItemClick);
		industryGridView.setOnItemClickListener(onGridViewItemClick);
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The cast expects the adapter that initListData set on this list.
			SelectIndustryLeftListviewAdapter<Industry> adapter = (SelectIndustryLeftListviewAdapter<Industry>) parent.getAdapter();
			// The left adapter's setSelectedPosition only stores the position, so
			// notifyDataSetChanged follows to redraw the highlight.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
			Industry mIndustry = adapter.getItem(position);
			String subIndustries = mIndustry.getSubIndustries();
			// Rebuilding the grid re-runs the job-name match, so a cell is highlighted again only
			// if the new industry has a sub-industry equal to selectjobName.
			List<String> gridviewData = getGridviewData(subIndustries);
			setGrideviewAdapter(gridviewData);
			if (SelectIndustryView.this.listviewitemClickCallback != null)
			{
				SelectIndustryView.this.listviewitemClickCallback.onCallback(mIndustry.getName());
			}
		}
	};

	/**
	 * [一句话功能简述]点击二级目录事件 [功能详细描述]
	 */
	AdapterView.OnItemClickListener onGridViewItemClick = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Grid items are the strings produced by getGridviewData, so the cast holds; the click
			// does not move the grid highlight, which only setGrideviewAdapter changes.
			String name = (String) parent.getAdapter().getItem(position);
			if (SelectIndustryView.this.addViewitemClickCallback != null)
			{
				SelectIndustryView.this.addViewitemClickCallback.onCallback(name);
			}
		}
	};

	public ListView getIndustryListView()
	{
		return industryListView;
	}

	public void setIndustryListView(ListView industryListView)
	{
		this.industryListView = industryListView;
	}

	public TopNavigationBarView getmTopbar()
	{
		return mTopbar;
	}

	public void setmTopbar(TopNavigationBarView mTopbar)
	{
		this.mTopbar = mTopbar;
	}

	/**
	 * [一句话功能简述]把子行业字符串拆分成列表 [功能详细描述]
	 * 
	 * @param subIndustries
	 * @return
	 */
	private List<String> getGridviewData(String subIndustries)
	{
		List<String> gridviewData = new ArrayList<String>();

		// A null sub-industry string yields an empty list.
		if (subIndustries != null)
		{
			// Strips every opening and closing bracket and double quote, then splits on commas, so
			// ["Sales","Retail"] becomes Sales and Retail; spaces are kept, so [A, B] gives A and
			// " B".
			String[] split = subIndustries.replace("[", "")
					.replace("]", "")
					.replace("\"", "")
					.split(",");

			for (int i = 0; i < split.length; i++)
			{
				gridviewData.add(split[i]);
			}
		}
		return gridviewData;
	}

	/**
	 * [一句话功能简述]设置Grideview 数据 [功能详细描述]
	 * 
	 * @param gridviewData
	 */
	private void setGrideviewAdapter(List<String> gridviewData)
	{
		// Stays false unless a cell matches selectjobName, and decides whether the highlight is
		// cleared below.
		boolean isSelected = false;

		if (rightadapter == null)
		{
			rightadapter = new ChoiceIndustryGridviewAdapter<>(mContext, gridviewData);
		}
		else
		{
			rightadapter.setDatas(gridviewData);

		}

		// The adapter is set on every call, even when it is reused, so the grid rebinds to the new
		// data.
		industryGridView.setAdapter(rightadapter);
		List<String> grideviewdatas = rightadapter.getDatas();

		// The first cell equal to selectjobName wins; a null selectjobName matches nothing,
		// because equals with null returns false.
		for (int i = 0; i < grideviewdatas.size(); i++)
		{
			if (grideviewdatas.get(i).equals(selectjobName))
			{
				rightadapter.setSelectedPosition(i);
				isSelected = true;
				break;
			}
		}
		if (!isSelected)
		{
			// -1 is never a cell position, so no cell gets the highlight colour.
			rightadapter.setSelectedPosition(-1);
		}
	}

	/**
	 * Grid adapter that gives the blue text colour to the single cell whose position equals
	 * selectedposition.
	 */
	class ChoiceIndustryGridviewAdapter<T> extends AbstractListViewAdpapter<T>
	{
		/**
		 * setGrideviewAdapter sets this after every data change, either to the matching cell or to
		 * -1.
		 */
		private int selectedposition;

		public ChoiceIndustryGridviewAdapter(Context context, T data)
		{
			super(context, data);
		}

		@Override
		public int getLayoutResourceId()
		{
			return R.layout.common_register_select_industry_right_list_item;
		}

		@Override
		public T getViewHolder(Context context, View view)
		{
			return (T) new ViewHolder(context, view);
		}

		public void setSelectedPosition(int selectedposition)
		{
			this.selectedposition = selectedposition;
			// Unlike the left adapter, this one redraws as soon as the selection changes.
			notifyDataSetChanged();
		}

		class ViewHolder extends AbstractViewHolder
		{
			private TextView indesturyName;

			private Context context;

			private String itemIndustryname;

			public ViewHolder(Context context, View view)
			{
				super(view);
				this.context = context;
			}

			@Override
			public void initUIView(View view)
			{
				indesturyName = (TextView) view.findViewById(R.id.tv_indestury_right_item_name);
			}

			@Override
			public <T> void reSetData(T itemData)
			{
				itemIndustryname = (String) itemData;
				String indeustryName = itemIndustryname;
				this.indesturyName.setText(indeustryName);
				// position comes from the base adapter and is compared with the stored selection
				// to choose the blue or the default text colour.
				if (ChoiceIndustryGridviewAdapter.this.position == ChoiceIndustryGridviewAdapter.this.selectedposition)
				{
					indesturyName.setTextColor(context.getResources()
							.getColor(R.color.context_bg_blue));
				}
				else
				{
					indesturyName.setTextColor(context.getResources()
							.getColor(com.app.coreutillib.R.color.top_bar_title_color_easy_target));
				}
			}
		}
	}

	/**
	 * List adapter that shows each Industry by name; the selected row gets a white background and
	 * blue text, and the others get grey.
	 */
	class SelectIndustryLeftListviewAdapter<T> extends AbstractListViewAdpapter<T>
	{
		/**
		 * Defaults to 0, so the first row is marked until another position is set.
		 */
		private int selectedposition;

		public SelectIndustryLeftListviewAdapter(Context context, T data)
		{
			super(context, data);
		}

		@Override
		public int getLayoutResourceId()
		{
			return R.layout.common_register_select_industry_left_list_item;
		}

		@Override
		public T getViewHolder(Context context, View view)
		{
			return (T) new ViewHolder(context, view);
		}

		/**
		 * Stores the position only; callers must call notifyDataSetChanged to redraw, as
		 * onItemClick does.
		 */
		public void setSelectedPosition(int selectedposition)
		{
			this.selectedposition = selectedposition;
		}

		class ViewHolder extends AbstractViewHolder
		{
			private TextView indesturyName;

			private Context context;

			private Industry itemIndustry;

			public ViewHolder(Context context, View view)
			{
				super(view);
				this.context = context;
			}

			@Override
			public void initUIView(View view)
			{
				indesturyName = (TextView) view.findViewById(R.id.tv_indestury_left_item_name);
			}

			@Override
			public <T> void reSetData(T itemData)
			{
				itemIndustry = (Industry) itemData;
				String indeustryName = itemIndustry.getName();
				this.indesturyName.setText(indeustryName);
				if (SelectIndustryLeftListviewAdapter.this.position == SelectIndustryLeftListviewAdapter.this.selectedposition)
				{
					view.setBackgroundResource(com.app.zxing.R.color.white);
					indesturyName.setTextColor(context.getResources()
							.getColor(R.color.context_bg_blue));
				}
				else
				{
					view.setBackgroundResource(R.color.context_bg_grey);
					indesturyName.setTextColor(context.getResources()
							.getColor(com.app.coreutillib.R.color.top_bar_title_color_easy_target));
				}
			}
		}
	}

	/**
	 * Filled by showDetailIndustry with one horizontal row per line of names.
	 */
	private LinearLayout industry_layout;

	/**
	 * Text size: used as sp by addView2 and scaled by density in showDetailIndustry's width
	 * estimate.
	 */
	int textsize = 16;

	/**
	 * Spacing per item, first in dp and then converted to pixels by showDetailIndustry; addView2
	 * uses a quarter of it for margins and padding.
	 */
	int jianju = 30;

	/**
	 * Pixel width available to a row of names.
	 */
	private int sceen_width;

	/**
	 * [一句话功能简述]显示所有同属性的名称 [功能详细描述]
	 * 
	 * @param gridviewData
	 */
	private void showDetailIndustry(List<String> gridviewData)
	{
		// Old rows are cleared first, so each call rebuilds the whole layout from gridviewData.
		industry_layout.removeAllViews();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Both values are reset before use because jianju is converted to pixels in place below;
		// without the reset, each call would multiply it by the density again.
		textsize = 16;
		jianju = 36;
		float midu = getResources().getDisplayMetrics().density;
		// Row width in pixels is the screen width minus 110 dp; at density 2 on a 1080-pixel
		// screen this gives 860.
		sceen_width = (int) (width - midu * 110);
		jianju = (int) (jianju * midu);
		float temptextsize = textsize * midu;
		List<Integer> name_geshu = new ArrayList<Integer>();

		int temp = 0, tempgeshu = 0;
		for (int i = 0; i < gridviewData.size(); i++)
		{
			// Each name costs one text size per character plus the spacing. In the example, text
			// size is 32 px and spacing is 72 px, so four-character names cost 200 px each. Four
			// fit (800 < 860); the fifth raises the total to 1000, so the row closes with 4 items
			// and the next row starts at 200.
			temp = (int) (gridviewData.get(i).length()
					* temptextsize + jianju + temp);
			tempgeshu++;
			if (temp < sceen_width)
			{
				Log.i("msg", "字" + gridviewData.get(i) + "   " + temp + "<" + sceen_width);
				// The last item closes the final row, which would otherwise never be recorded.
				if (i == gridviewData.size() - 1)
				{
					name_geshu.add(tempgeshu);
				}
			}
			else
			{
				Log.i("msg", temp + ">" + sceen_width);
				// The current item did not fit, so the row keeps only the items before it and the
				// current item opens the next row.
				name_geshu.add(tempgeshu - 1);
				tempgeshu = 1;
				temp = (int) (gridviewData.get(i).length()
						* temptextsize + jianju);
				if (i == gridviewData.size() - 1)
				{
					name_geshu.add(tempgeshu);
				}
			}
		}
		temp = 0;
		// name_geshu holds the item count of each row; temp now tracks the start index, so each
		// row covers the items after all earlier rows, up to its own count.
		for (int i = 0; i < name_geshu.size(); i++)
		{
			industry_layout.addView(addView2(gridviewData, temp, name_geshu.get(i)
					+ temp));
			temp += name_geshu.get(i);
		}

	}

	/**
	 * Builds one horizontal row of text views for the gridviewData items from start (inclusive) to
	 * stop (exclusive).
	 */
	private View addView2(List<String> gridviewData, int start, int stop)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout view = new LinearLayout(getContext());
		view.setLayoutParams(lp);

		view.setOrientation(LinearLayout.HORIZONTAL);// 设置LinearLayout中的View控件横向排列
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		for (int i = start; i < stop; i++)
		{
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Margins and padding are a quarter of the pixel spacing horizontally and 10 px
			// vertically.
			layout.setMargins(jianju / 4, 10, jianju / 4, 10);

			TextView tv1 = new TextView(getContext());
			tv1.setBackgroundResource(R.drawable.industry_stroke_background);
			tv1.setLayoutParams(vlp);
			tv1.setText(gridviewData.get(i));
			tv1.setTextSize(textsize);// 更改TextView的内容字体大小
			tv1.setGravity(Gravity.CENTER);
			tv1.setPadding(jianju / 4, 10, jianju / 4, 10);
			// Single line with an end ellipsis, so a name wider than its estimate is cut rather
			// than wrapped.
			tv1.setSingleLine();
			tv1.setEllipsize(TextUtils.TruncateAt.END);
			// Only the name equal to selectjobName gets the blue colour; a null selectjobName
			// leaves every name in the default colour.
			if (selectjobName != null)
			{
				if (selectjobName.equals(gridviewData.get(i)))
				{
					tv1.setTextColor(getResources().getColor(R.color.context_bg_blue));
				}
				else
				{
					tv1.setTextColor(getResources().getColor(com.app.coreutillib.R.color.top_bar_title_color_easy_target));
				}
			}
			else
			{
				tv1.setTextColor(getResources().getColor(com.app.coreutillib.R.color.top_bar_title_color_easy_target));
			}

			// 为每个按钮设置margin
			tv1.setLayoutParams(layout);
			view.addView(tv1);
			tv1.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (SelectIndustryView.this.addViewitemClickCallback != null)
					{
						// Passes the view's text as a CharSequence, whereas the grid listener
						// passes a String.
						SelectIndustryView.this.addViewitemClickCallback.onCallback(tv1.getText());
					}
				}
			});
		}

		return view;
	}
}
