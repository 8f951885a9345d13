// Stand-in for the Baidu game SDK (a sign-in and billing service that can't be had here).
package com.baidu.gamesdk;

public interface IResponse<T> {
	public void onResponse(int resultCode, String resultDesc, T extraData);
}
