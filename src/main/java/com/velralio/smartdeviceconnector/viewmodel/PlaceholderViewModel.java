/*
 * Empty view model whose only member is a constructor calling super.
 */
package com.velralio.smartdeviceconnector.viewmodel;

/**
 * プレースホルダー(仮置き)として使用するViewModel。<br>
 * ViewModelを持たないフラグメント用に仮置きする。<br>
 *
 */
public class PlaceholderViewModel {
	
	public PlaceholderViewModel() {
		super();
	}
}
