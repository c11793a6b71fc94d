package com.taldano.sports.view;

/**
 * Callback through which a list reports its state code and progress visibility.
 */
public interface ListViewState {

	/**
	 * @param LvState 列表状态
	 * 
	 * @param isShowProgress 
	 * true 显示，false不显示
	 */
	public void listViewState(int LvState, boolean isShowProgress);

}
