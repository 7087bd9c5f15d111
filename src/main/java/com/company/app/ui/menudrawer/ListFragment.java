/*
 * Shows a pull-to-refresh list filled with four fixed entries, each a label with a drawable, and
 * shows a toast when any entry is tapped. onCreateView inflates the layout, wires the scroll,
 * refresh and click listeners, then builds a CommonAdapter from the fixed entries. The protected
 * flags are read there, so subclasses must set them before the view is created.
 */
package com.company.app.ui.menudrawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.company.app.model.Item;
import com.company.app.ui.adapter.CommonAdapter;
import com.company.base.pulltorefresh.PullRefreshLayout;
import com.company.sdk.image.IImageLoader;
import com.company.sdk.ui.base.BaseFragment;
import com.company.sdk.util.MessageUtil;
import com.melteno.shandiangou.seller.R;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends  BaseFragment {

	private static final String ARG_TEXT = "ListFragment.text";

	protected boolean mNotAutoLoad = false;

	protected boolean mIsFromTodayActivity = false;
	protected PullRefreshLayout mRefreshLayout;
	protected CommonListView mListView;
	protected CommonAdapter mAdapter;

	/**
	 * Read only in onCreateView, so it must be set before the view is inflated to turn pulling
	 * off.
	 */
	protected boolean mDisablePull = false;

	public ListFragment() {}

	/**
	 * Stores the text in the arguments bundle under ARG_TEXT, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static ListFragment newInstance(String text) {
		ListFragment f = new ListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TEXT, text);
		f.setArguments(args);
		return f;
	}

	/**
	 * Ignores position and id, so every row shows the same short toast.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
		MessageUtil.showShortToast(getActivity(),"item clicked;");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_fragment, container, false);
		mRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pulltorefresh_lv);
		mListView = (CommonListView) rootView.findViewById(R.id.listview);

		if (mDisablePull) {
			mRefreshLayout.disablePull(true);
		}
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Only the start of a fling calls into the list; touch scrolling and idle states
				// do nothing here.
				if (scrollState == SCROLL_STATE_FLING) {
					mListView.isFastFling();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}
		}
		);
		mListView.setOnItemClickListener(mOnItemClickListener);

		// A new adapter with the same four items is built each time the view is created, so
		// recreating the view resets the list.
		CommonAdapter adapter = new CommonAdapter(getActivity());
		List<Item> datas = new ArrayList<Item>();
		datas.add(new Item("家具", R.drawable.ic_home_furniture));
		datas.add(new Item("食品", R.drawable.ic_home_food));
		datas.add(new Item("制作", R.drawable.ic_home_makeup));
		datas.add(new Item("热卖", R.drawable.ic_home_hot));
		adapter.addData(datas);
		mListView.setAdapter(adapter);
		return rootView;
	}

	/**
	 * Both loader getters return null for any argument.
	 */
	@Override
	public IImageLoader getJuImageLoader(boolean isSns) {
		return null;
	}

	@Override
	public IImageLoader getImageLoader(String tableName, boolean needThumbnail) {
		return null;
	}

}
