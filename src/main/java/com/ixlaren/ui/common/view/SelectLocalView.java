/*
 * Shows a two-pane location picker, with provinces listed by getP() on the left and, on the right,
 * a grid of the chosen province's cities. The cities are parsed with fastjson from the JSON text
 * in getC(). initdata or initListData fills the list, selects the province matching the given name
 * (or the first when none is given), builds the grid and highlights the city whose name equals the
 * stored city name. Selecting a province updates selectProvinceModel. Clicking a city stores it in
 * selectCityModel and sends the province and city names to addViewitemClickCallback.
 */
package com.ixlaren.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.LocalCity;
import com.ixlaren.ui.common.bean.LocalProvince;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

public class SelectLocalView extends BaseCustomView
{
	/**
	 * Province list, found under the industry layout's ids because that same layout is inflated.
	 */
	private ListView industryListView;

	private GridView industryGridView;

	private TopNavigationBarView mTopbar;

	/**
	 * Built by initListData on its first call only, from the list passed then.
	 */
	private SelectProvinceLeftListviewAdapter leftadapter;

	private ChoiceCityGridviewAdapter rightadapter;

	/**
	 * 选择城市的model
	 */
	protected LocalCity selectCityModel;

	/**
	 * 选择省份的model
	 */
	protected LocalProvince selectProvinceModel;

	private CallbackInterface addViewitemClickCallback;

	/**
	 * 选择城市的点击事件
	 *
	 * @param addViewitemClickCallback
	 */
	public void setAddViewitemClickCallback(CallbackInterface addViewitemClickCallback)
	{
		this.addViewitemClickCallback = addViewitemClickCallback;
	}

	public SelectLocalView(Context context)
	{
		// Passes null attributes to the other constructor, so views created in code also inflate
		// their layout.
		this(context, null);
	}

	public SelectLocalView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initUI(context);
	}

	@Override
	public void initUI(Context context)
	{
		mContext = context;
		// Reuses the industry picker's layout; the province list and city grid live in its
		// lv_industry and gv_industry.
		rootView = LayoutInflater.from(context).inflate(R.layout.common_register_select_industry_view,
				this,
				true);
		industryListView = (ListView) getViewById(R.id.lv_industry);
		industryGridView = (GridView) getViewById(R.id.gv_industry);
		mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);

	}

	/**
	 * [一句话功能简述]初始化控件 [功能详细描述]
	 *
	 * @param datas              省份列表
	 * @param selectIndustryName 选择的省份名称
	 * @param selectjobName      选择的城市名称
	 */
	public void initdata(List<LocalProvince> datas, String selectIndustryName, String selectjobName)
	{
		mTopbar.initView(getResources().getString(R.string.back),
				R.drawable.public_topbar_back_arrow,
				0,
				getResources().getString(R.string.select_location),
				"",
				0,
				0);
		// A null list becomes an empty one, so initListData builds the adapter but no grid.
		if (datas == null)
		{
			datas = new ArrayList<LocalProvince>();
		}
		initListData(datas, selectIndustryName, selectjobName);
	}

	/**
	 * [一句话功能简述]刷新控件数据 [功能详细描述]
	 *
	 * @param datas
	 * @param selectIndustryName
	 */
	public void initListData(List<LocalProvince> datas, String selectIndustryName, String selectjobName)
	{
		// Only the first call creates the adapter; later calls neither replace it nor pass it the
		// new list, but the adapter is set on the list again each time.
		if (leftadapter == null)
		{
			leftadapter = new SelectProvinceLeftListviewAdapter<>(mContext, datas);
		}
		// Stored before the grid is built, because setGrideviewAdapter highlights the city whose
		// name equals it.
		this.selectjobName = selectjobName;
		industryListView.setAdapter(leftadapter);

		if (datas != null
				&& datas.size() > 0)
		{
			LocalProvince mIndustry = null;

			for (int i = 0; i < datas.size(); i++)
			{
				// With no province name, the first province becomes the model; its row is not
				// marked explicitly, but a new adapter's selectedposition defaults to 0.
				if (StringUtils.isEmpty(selectIndustryName))
				{
					mIndustry = datas.get(0);
					selectProvinceModel = datas.get(0);
					break;
				}
				// The province name must match exactly; when none matches, selectProvinceModel
				// keeps its earlier value and the grid is not rebuilt.
				if (datas.get(i).getP().equals(selectIndustryName))
				{
					mIndustry = datas.get(i);
					leftadapter.setSelectedPosition(i);
					industryListView.setSelection(i);
					selectProvinceModel = datas.get(i);
					break;
				}
			}
			if (mIndustry != null)
			{
				// getC() holds the cities as JSON text, which fastjson parses into LocalCity
				// objects; setGrideviewAdapter turns a null result into an empty grid.
				List<LocalCity> gridviewData = JSON.parseArray(mIndustry.getC(), LocalCity.class);
				setGrideviewAdapter(gridviewData);
			}

		}

	}

	private String selectjobName;

	@Override
	public void initListener(OnClickListener l)
	{
		// Must run after initUI; the back button gets the caller's listener.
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
			SelectProvinceLeftListviewAdapter<LocalProvince> adapter = (SelectProvinceLeftListviewAdapter<LocalProvince>) parent.getAdapter();
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
			// The province is remembered here without any callback; the next city click pairs it
			// with a city. selectCityModel is not cleared.
			selectProvinceModel = adapter.getItem(position);
			// A province with an empty city string clears the grid, so no city from the previous
			// province can be paired with the new one.
			if (StringUtils.isNotEmpty(selectProvinceModel.getC()))
			{
				List<LocalCity> gridviewData = JSON.parseArray(selectProvinceModel.getC(), LocalCity.class);
				setGrideviewAdapter(gridviewData);
			}
			else
			{
				setGrideviewAdapter(new ArrayList<LocalCity>());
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
			// Cells hold LocalCity objects, so the cast matches the data given to
			// setGrideviewAdapter.
			selectCityModel = (LocalCity) parent.getAdapter().getItem(position);
			// Reports only when a province is known too: if initListData matched none and no row
			// was clicked, selectProvinceModel is null and only the city is stored.
			if (SelectLocalView.this.addViewitemClickCallback != null
					&& selectCityModel != null
					&& selectProvinceModel != null)
			{
				SelectLocalView.this.addViewitemClickCallback.onCallback(selectProvinceModel.getP(), selectCityModel.getN());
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

	/**
	 * [一句话功能简述]设置Grideview 数据 [功能详细描述]
	 *
	 * @param gridviewData
	 */
	private void setGrideviewAdapter(List<LocalCity> gridviewData)
	{
		boolean isSelected = false;
		// A null list, such as a null parse result, becomes an empty grid.
		if (gridviewData == null)
		{
			gridviewData = new ArrayList<LocalCity>();
		}

		if (rightadapter == null)
		{
			rightadapter = new ChoiceCityGridviewAdapter<>(mContext, gridviewData);
		}
		else
		{
			rightadapter.setDatas(gridviewData);

		}

		// Rebinding on every call refreshes the grid even when the adapter is reused.
		industryGridView.setAdapter(rightadapter);
		List<LocalCity> grideviewdatas = rightadapter.getDatas();
		// An empty or null city name skips the search and leaves no highlight; otherwise the first
		// city with an equal getN() wins. selectjobName changes only in initListData, so after a
		// province switch a city with that same name is highlighted if the new province has one.
		if (StringUtils.isNotEmpty(selectjobName))
		{
			for (int i = 0; i < grideviewdatas.size(); i++)
			{
				if (grideviewdatas.get(i).getN().equals(selectjobName))
				{
					rightadapter.setSelectedPosition(i);
					isSelected = true;
					break;
				}
			}
		}
		if (!isSelected)
		{
			// -1 matches no cell position, so no city is highlighted.
			rightadapter.setSelectedPosition(-1);
		}
	}

	public class SelectProvinceLeftListviewAdapter<T> extends AbstractListViewAdpapter<T>
	{
		/**
		 * Defaults to 0, so a new adapter marks the first row until another position is set.
		 */
		private int selectedposition;

		public SelectProvinceLeftListviewAdapter(Context context, T data)
		{
			super(context, data);
		}

		@Override
		public int getLayoutResourceId()
		{
			return R.layout.common_register_select_industry_left_list_item;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T getViewHolder(Context context, View view)
		{
			return (T) new ViewHolder(context, view);
		}

		/**
		 * Stores the position only; onItemClick calls notifyDataSetChanged afterwards to redraw.
		 */
		public void setSelectedPosition(int selectedposition)
		{
			this.selectedposition = selectedposition;
		}

		class ViewHolder extends AbstractViewHolder
		{
			private TextView indesturyName;

			private Context context;

			private LocalProvince itemIndustry;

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
				itemIndustry = (LocalProvince) itemData;
				String indeustryName = itemIndustry.getP();
				this.indesturyName.setText(indeustryName);
				// The selected row gets a white background and blue text; every other row gets
				// grey with the default colour.
				if (SelectProvinceLeftListviewAdapter.this.position == SelectProvinceLeftListviewAdapter.this.selectedposition)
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

	public class ChoiceCityGridviewAdapter<T> extends AbstractListViewAdpapter<T>
	{
		/**
		 * Set by setGrideviewAdapter after every data change, either to the matching city or to
		 * -1.
		 */
		private int selectedposition;

		public ChoiceCityGridviewAdapter(Context context, T data)
		{
			super(context, data);
		}

		@Override
		public int getLayoutResourceId()
		{
			return R.layout.common_register_select_industry_right_list_item;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T getViewHolder(Context context, View view)
		{
			return (T) new ViewHolder(context, view);
		}

		public void setSelectedPosition(int selectedposition)
		{
			this.selectedposition = selectedposition;
			// Redraws immediately, so the new highlight shows without a separate notify.
			notifyDataSetChanged();
		}

		class ViewHolder extends AbstractViewHolder
		{
			private TextView indesturyName;

			private Context context;

			private LocalCity cityModel;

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
				cityModel = (LocalCity) itemData;
				indesturyName.setText(cityModel.getN());
				// position comes from the base adapter and is compared with the stored selection
				// to choose the text colour.
				if (ChoiceCityGridviewAdapter.this.position == ChoiceCityGridviewAdapter.this.selectedposition)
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
}
