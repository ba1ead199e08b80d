/*
 * Builds a screen with four bottom tabs. onCreateView inflates the root layout, and initView then
 * sets up a FragmentTabHostState whose child fragments are shown in R.id.content. Each tab gets a
 * custom indicator with an icon and a label. onTabChanged restyles the four indicators so that
 * only the selected tab shows its highlighted icon and the cf5860f label colour. onActivityResult
 * decodes packed request codes and passes each result on to the child fragment it names.
 */
package com.calvevo.fengcc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.view.FragmentTabHostState;

/**
 * 主界面
 * 
 */
public class FrmMain extends Fragment implements TabHost.OnTabChangeListener {

	/**
	 * Root view inflated in onCreateView; it must be set before initView runs, because initView
	 * looks up the tab host inside it.
	 */
	private View mLayout;
	
	/**
	 * The indicator views are kept as fields so onTabChanged can restyle them later; they stay
	 * null until initView has run.
	 */
	private View layoutHome;
	private View layoutOrder;
	private View layoutSurprise;
	private View layoutSelf;

	/**
	 * The tab tags are passed to newTabSpec and compared in onTabChanged, so both places must use
	 * the same constants.
	 */
	private static final String TAB_HOME = "TAB_HOME";
	private static final String TAB_ORDER = "TAB_ORDER";
	private static final String TAB_SURPRISE = "TAB_SURPRISE";
	private static final String TAB_SELF = "TAB_SELF";

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mLayout = inflater.inflate(R.layout.frm_main, container, false);
		initView(inflater, container, savedInstanceState);
		return mLayout;
	}

	private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tab host is found by the platform id android.R.id.tabhost, so the frm_main layout
		// must declare that id.
		FragmentTabHostState mTabHost = (FragmentTabHostState) mLayout.findViewById(android.R.id.tabhost);

		// setup must run before any addTab call. Using the child fragment manager nests the tab
		// fragments inside this fragment, which is what onActivityResult later relies on.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.content);

		// Inflating with a null parent gives each indicator its own detached view for
		// setIndicator.
		layoutHome = inflater.inflate(R.layout.view_tab_item, null);
		layoutOrder = inflater.inflate(R.layout.view_tab_item, null);
		layoutSurprise = inflater.inflate(R.layout.view_tab_item, null);
		layoutSelf = inflater.inflate(R.layout.view_tab_item, null);

		// Only the indicator is hidden. The surprise tab and its fragment are still added below,
		// so the tab order stays home, order, surprise, self.
		layoutSurprise.setVisibility(View.GONE);

		((ImageView) layoutHome.findViewById(R.id.ivIco)).setImageResource(R.drawable.shouyei1);
		((ImageView) layoutOrder.findViewById(R.id.ivIco)).setImageResource(R.drawable.dingdan2);
		((ImageView) layoutSurprise.findViewById(R.id.ivIco)).setImageResource(R.drawable.jingxi2);
		((ImageView) layoutSelf.findViewById(R.id.ivIco)).setImageResource(R.drawable.wode2);

		((TextView) layoutHome.findViewById(R.id.txtName)).setText(getString(R.string.homepage));
		((TextView) layoutOrder.findViewById(R.id.txtName)).setText(getString(R.string.order));
		((TextView) layoutSurprise.findViewById(R.id.txtName)).setText(getString(R.string.superise));
		((TextView) layoutSelf.findViewById(R.id.txtName)).setText(getString(R.string.self));

		((TextView) layoutHome.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.cf5860f));
		((TextView) layoutOrder.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
		((TextView) layoutSurprise.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
		((TextView) layoutSelf.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));

		// The styling above hand-codes the home-selected look, because home is the first tab added
		// and becomes the current tab before the listener exists.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(layoutHome), FrmHome.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ORDER).setIndicator(layoutOrder), FrmOrder.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SURPRISE).setIndicator(layoutSurprise), FrmSurprise.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SELF).setIndicator(layoutSelf), FrmSelf.class, null);

		// The listener is registered only after all tabs are added, so selecting the first tab
		// during addTab does not reach onTabChanged; that is why the initial styling is set by
		// hand.
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Each branch resets all four indicators, so no earlier highlight survives. A tag that
		// matches no constant leaves them unchanged.
		if (TAB_HOME.equals(tabId)) {
			((ImageView) layoutHome.findViewById(R.id.ivIco)).setImageResource(R.drawable.shouyei1);
			((ImageView) layoutOrder.findViewById(R.id.ivIco)).setImageResource(R.drawable.dingdan2);
			((ImageView) layoutSurprise.findViewById(R.id.ivIco)).setImageResource(R.drawable.jingxi2);
			((ImageView) layoutSelf.findViewById(R.id.ivIco)).setImageResource(R.drawable.wode2);

			((TextView) layoutHome.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.cf5860f));
			((TextView) layoutOrder.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
			((TextView) layoutSurprise.findViewById(R.id.txtName)).setTextColor(getResources().getColor(
					R.color.c7f7f7f));
			((TextView) layoutSelf.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
		} else if (TAB_ORDER.equals(tabId)) {
			((ImageView) layoutHome.findViewById(R.id.ivIco)).setImageResource(R.drawable.shouyei2);
			((ImageView) layoutOrder.findViewById(R.id.ivIco)).setImageResource(R.drawable.dingdan1);
			((ImageView) layoutSurprise.findViewById(R.id.ivIco)).setImageResource(R.drawable.jingxi2);
			((ImageView) layoutSelf.findViewById(R.id.ivIco)).setImageResource(R.drawable.wode2);

			((TextView) layoutHome.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
			((TextView) layoutOrder.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.cf5860f));
			((TextView) layoutSurprise.findViewById(R.id.txtName)).setTextColor(getResources().getColor(
					R.color.c7f7f7f));
			((TextView) layoutSelf.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
		} else if (TAB_SURPRISE.equals(tabId)) {
			((ImageView) layoutHome.findViewById(R.id.ivIco)).setImageResource(R.drawable.shouyei2);
			((ImageView) layoutOrder.findViewById(R.id.ivIco)).setImageResource(R.drawable.dingdan2);
			((ImageView) layoutSurprise.findViewById(R.id.ivIco)).setImageResource(R.drawable.jingxi1);
			((ImageView) layoutSelf.findViewById(R.id.ivIco)).setImageResource(R.drawable.wode2);

			((TextView) layoutHome.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
			((TextView) layoutOrder.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
			((TextView) layoutSurprise.findViewById(R.id.txtName)).setTextColor(getResources().getColor(
					R.color.cf5860f));
			((TextView) layoutSelf.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
		} else if (TAB_SELF.equals(tabId)) {
			((ImageView) layoutHome.findViewById(R.id.ivIco)).setImageResource(R.drawable.shouyei2);
			((ImageView) layoutOrder.findViewById(R.id.ivIco)).setImageResource(R.drawable.dingdan2);
			((ImageView) layoutSurprise.findViewById(R.id.ivIco)).setImageResource(R.drawable.jingxi2);
			((ImageView) layoutSelf.findViewById(R.id.ivIco)).setImageResource(R.drawable.wode1);

			((TextView) layoutHome.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
			((TextView) layoutOrder.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.c7f7f7f));
			((TextView) layoutSurprise.findViewById(R.id.txtName)).setTextColor(getResources().getColor(
					R.color.c7f7f7f));
			((TextView) layoutSelf.findViewById(R.id.txtName)).setTextColor(getResources().getColor(R.color.cf5860f));
		}
	}

	/**
	 * The upper 16 bits of the request code carry the child fragment's position plus one. For
	 * example, 0x00020005 gives index 2, which becomes position 1 after the decrement, and the
	 * child receives code 5.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Upper 16 bits hold the child fragment index + 1; lower 16 bits the original request code
		int index = requestCode >> 16;
		// An index of zero means the result was not tagged for a child fragment, so nothing is
		// forwarded.
		if (index != 0) {
			index--;
			// The position is looked up in the child manager's fragment list, which must still
			// hold that fragment at the same position. An index beyond the list size throws rather
			// than returning null.
			Fragment frag = getChildFragmentManager().getFragments().get(index);
			// List entries can be null, so the null check avoids a crash when forwarding.
			if (frag != null) {
				// Masking with 0xffff restores the low 16 bits, which are the code the child
				// originally used.
				frag.onActivityResult(requestCode & 0xffff, resultCode, data);
			}
		}

	}
}
