package com.calbedor.lvsupportlib.interfaces;

/**
 * 网络框架桥接接口
 * 
 */
public interface LvRequestBridge {

	/**
	 * @param params
	 * @param responseListener
	 * */
	void request(LvRequestParams params, ResponseListener responseListener);

	/**
	 * Values returned by LvRequestParams.getMethod, which defaults to GET.
	 */
	public interface Method {
		/**
		 * get
		 */
		public static int GET = 0;
		/**
		 * POST
		 */
		public static int POST = 1;
	}

}
