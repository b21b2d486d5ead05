/*
 * Shows a pageable list of goods that can be displayed either as a list or as a grid, with both
 * views sharing one adapter bound to the shared Database.GOODS_VIP_LIST. onCreateView clears that
 * list and the adapter, inflates the layouts, wires the views through InitVipGoodsPager and issues
 * the first request through getVipGoodsList. When either view comes to rest at its bottom, the
 * next page is requested using the last item's id. Pulling a header reloads from the start. The
 * start flag keeps these requests from overlapping, and has_goods stops paging after a failed or
 * empty response.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetVipGoodsListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

import java.util.HashMap;
import java.util.Map;

public class FragmentPurchase extends Fragment implements View.OnClickListener
{
	private View 				view_purchase;
	private View				view_loading_more;
	private LinearLayout		loading_lay;
	private NewPullToRefreshView	list_PullToRefreshView;
	private NewPullToRefreshView	mGrid_PullToRefreshView;
	private RelativeLayout		left_return_btn;
	private RelativeLayout		right_single_double_row;
	private TextView			single_double_row;
	private ListView			purchase_listview;
	private GridView			mGridView;
	private TextView			no_goods;
	private TextView			the_title;
	private TextView			title_name;
	/**
	 * Taken from getActivity() in onAttach; used for the request task, the adapter and the failure
	 * toast.
	 */
	private Context				context;
	private SingleDoubleGoodsAdapter SDGoodsAdapter;
	/**
	 * Flipped by the toggle button: true selects show type 2 and the grid container, false selects
	 * show type 1 and the list container.
	 */
	private boolean single_double = false;
	/**
	 * True while a paging or pull-to-refresh request is in flight; both task callbacks clear it.
	 * The first request from onCreateView does not set it.
	 */
	private boolean start = false;
	/**
	 * Cleared by any failure or non-1000 response, which blocks bottom-of-list paging until a
	 * later success sets it again.
	 */
	private boolean has_goods = true;
	
	/**
	 * The index is only stored in the arguments bundle; nothing in this class reads it back.
	 */
	public static FragmentPurchase newInstance(int index) {
		FragmentPurchase f = new FragmentPurchase();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }
	
	/**
	 * Must run after view_purchase and view_loading_more are inflated, because every lookup reads
	 * from one of them.
	 */
	private void InitVipGoodsPager()
	{
		loading_lay = (LinearLayout)view_loading_more.findViewById(R.string.call_service_failure);
		no_goods = (TextView)view_loading_more.findViewById(R.string.order_dialog_message);
		left_return_btn = (RelativeLayout)view_purchase.findViewById(cn.sharesdk.R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.GONE);
		the_title = (TextView)view_purchase.findViewById(com.mx.store18232.R.id.the_title);
		the_title.setVisibility(View.GONE);
		
		title_name = (TextView)view_purchase.findViewById(com.mx.store18232.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(this.getResources().getString(R.id.my_progress_text));
		
		right_single_double_row = (RelativeLayout)view_purchase.findViewById(com.mx.store18232.R.id.right_single_double_row);
		right_single_double_row.setVisibility(View.VISIBLE);
		
		single_double_row = (TextView)view_purchase.findViewById(com.mx.store18232.R.id.single_double_row);
		
		list_PullToRefreshView = (NewPullToRefreshView)view_purchase.findViewById(R.string.ios_version);
		purchase_listview = (ListView)view_purchase.findViewById(R.string.download_application);
		mGrid_PullToRefreshView = (NewPullToRefreshView)view_purchase.findViewById(R.string.the_return);
		mGridView = (GridView)view_purchase.findViewById(R.string.the_share);
		
		// The footer carries the loading indicator and the no-goods text below the rows. It is
		// added here, before any adapter is set on the list.
		purchase_listview.addFooterView(view_loading_more);
		purchase_listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				int lastItemIndex = view.getLastVisiblePosition();
				// Fires only when scrolling stops and the last visible position is the final
				// index, footer included; with 10 goods plus the footer, getCount() is 11 and the
				// check needs position 10.
				if(scrollState == SCROLL_STATE_IDLE && lastItemIndex == view.getCount()-1)
				{
					// 判断是否还有下一页
					if((Database.GOODS_VIP_LIST!=null)&&has_goods&&!start)
					{
						if(Database.GOODS_VIP_LIST.size()!=0)
						{
							// The last item's id is the paging cursor; a null or empty id ends
							// paging silently. For example, a last id of "57" sends id "57" with
							// action "DOWN".
							if(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id")!=null&&!Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id").equals(""))
							{
								// Set before the request so that later idle events at the bottom
								// cannot queue a duplicate page.
								start = true;
								loading_lay.setVisibility(View.VISIBLE);
								getVipGoodsList(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id"), Constant.UID, "DOWN", null, null, false);
							}
						}
					}
				}
			}
		});
		
		// Same paging rule as the list, so the grid grows the same shared list when it is the
		// visible layout.
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				int lastItemIndex = view.getLastVisiblePosition();
				if(scrollState == SCROLL_STATE_IDLE && lastItemIndex == view.getCount()-1)
				{
					// 判断是否还有下一页
					if((Database.GOODS_VIP_LIST!=null)&&has_goods&&!start)
					{
						if(Database.GOODS_VIP_LIST.size()!=0)
						{
							if(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id")!=null&&!Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id").equals(""))
							{
								start = true;
								loading_lay.setVisibility(View.VISIBLE);
								getVipGoodsList(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id"), Constant.UID, "DOWN", null, null, false);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Wraps id, uid and action as param under request "PEOBUY", serializes the map with JsonHelper
	 * and runs the task with it. Empty id and action, as passed by onCreateView and the header
	 * listeners, load from the start.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getVipGoodsList(String id, String uid, String action, String title_text, ViewGroup view_parent, boolean refresh)
	{
		Map param = new HashMap();
		param.put("id", id);
		param.put("uid", uid);
		param.put("action", action);
		
		Map map = new HashMap();
		map.put("request", "PEOBUY");
		map.put("param", param);
		
		// 将数据转换为JSON字符串
		String json_data = JsonHelper.toJson(map);
		
		final GetVipGoodsListTask getVipListTask = new GetVipGoodsListTask(title_text, context, view_parent, json_data, refresh);
		getVipListTask.execute(new TaskCallback(){

			@Override
			public void onSucceed() 
			{
				// Both headers are completed whichever one triggered the request, since only one
				// request runs at a time.
				list_PullToRefreshView.onHeaderRefreshComplete();
				mGrid_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				// Code 1000 counts as success. The adapter is built once and set on both views, so
				// later pages and the layout toggle only need notifyDataSetChanged.
				if(getVipListTask.code == 1000)
				{
					has_goods = true;
					no_goods.setVisibility(View.GONE);
					if(SDGoodsAdapter == null)
					{
						SDGoodsAdapter = new SingleDoubleGoodsAdapter(context, Database.GOODS_VIP_LIST);
						purchase_listview.setAdapter(SDGoodsAdapter);
						mGridView.setAdapter(SDGoodsAdapter);
					}
					else
					{
						SDGoodsAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					// Any other code shows the no-goods text and stops further paging.
					has_goods = false;
					no_goods.setVisibility(View.VISIBLE);
				}
				
				loading_lay.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() 
			{	
				// On failure, a toast is shown and the same cleanup runs as for an empty result,
				// so the refresh spinners and the loading footer never stay visible.
				Toast.makeText(context, context.getResources().getString(R.id.gd_webView), Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				mGrid_PullToRefreshView.onHeaderRefreshComplete();
				loading_lay.setVisibility(View.GONE);
				no_goods.setVisibility(View.VISIBLE);
				has_goods = false;
				start = false;
			}}); 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		context = getActivity();
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Resets the shared list and the adapter so that a recreated view builds a fresh adapter
		// on its first successful load, instead of reusing one attached to destroyed views.
		Database.GOODS_VIP_LIST = null;
		SDGoodsAdapter = null;
		view_purchase = inflater.inflate(R.layout.home_purchase_lay, null);
		view_loading_more = inflater.inflate(R.layout.loading_lay, null);
		InitVipGoodsPager();
		// The initial load passes a title text and the root view to the task, with refresh false.
		getVipGoodsList("", Constant.UID, "", this.getResources().getString(R.id.search_clean_word), (ViewGroup)view_purchase, false);
		
		list_PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() 
		{
			
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) 
			{
				// Pulls made while a request is running are ignored; otherwise the list reloads
				// from the start with refresh true.
				if(!start)
				{
					start = true;
					getVipGoodsList("", Constant.UID, "", "", null, true);
				}
			}
		});
		mGrid_PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() 
		{
			
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) 
			{
				if(!start)
				{
					start = true;
					getVipGoodsList("", Constant.UID, "", "", null, true);
				}
			}
		});
		
		right_single_double_row.setOnClickListener(this);
		
		return view_purchase;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case com.mx.store18232.R.id.right_single_double_row:
				// The button animation plays on every click, and then the mode flips.
				ServiceDialog.ButtonClickZoomInAnimation(right_single_double_row, 0.85f);
			if(!single_double)
			{
			    single_double = true;
			    single_double_row.setBackgroundResource(R.drawable.single_pic);
			    // The containers are swapped only when the adapter exists. Before the first
			    // successful load, only the flag and the icon change.
			    if(SDGoodsAdapter != null)
			    {
			    	SDGoodsAdapter.setShowType(2);
				    list_PullToRefreshView.setVisibility(View.GONE);
				    mGrid_PullToRefreshView.setVisibility(View.VISIBLE);
			    }
			}
			else
			{
			    single_double = false;
			    single_double_row.setBackgroundResource(R.drawable.double_row_pic);
			    if(SDGoodsAdapter != null)
			    {
			    	SDGoodsAdapter.setShowType(1);
				    list_PullToRefreshView.setVisibility(View.VISIBLE);
				    mGrid_PullToRefreshView.setVisibility(View.GONE);
			    }
			}
			
			// Redraws the rows so that the new show type takes effect on the current data.
			if(SDGoodsAdapter != null)
			{
				SDGoodsAdapter.notifyDataSetChanged();
			}
			
			break;
		}
	}
}
