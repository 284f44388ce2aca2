/*
 * Builds the service URLs: the static block picks the server and car-type bases, and host swaps
 * scheme and host for the solrino.host system property when it is set. Static fields initialize in
 * textual order, so LOGIN and GET_VERSION see the final SERVER_URL. The op URLs stay null until
 * setTOKEN runs.
 */
package com.solrino.global;

public class UrlConfig {

	/**
	 * True selects the first pair of bases in the static block.
	 */
	private static boolean isRealBl = true;

	/**
	 * 系统属性solrino.host（如http://127.0.0.1:8080）设置时，所有主机都换成它；没设置时地址不变
	 */
	private static final String HOST = System.getProperty("solrino.host");

	private static String SERVER_URL;
	public static String C_PREFIX;
	public static final String IMG_PREFIX = host("http://img.photohost.example");
	public static String DBPath = "/sdcard/youxinpai/com.solrino/Image";
	public static final String UPLOAD_IMG = host("http://img.photohost.example/upload.php");
	static {
		if (isRealBl) {
			SERVER_URL = "http://service.tradein.example/ServiceHandler.ashx?";
			C_PREFIX = "http://www.cartype.example/";
		} else {
			SERVER_URL = "http://192.168.200.31:6658/ServiceHandler.ashx?";
			C_PREFIX = "http://test.cartype-test.example/";
		}
		SERVER_URL = host(SERVER_URL);
		C_PREFIX = host(C_PREFIX);
	}

	private static String host(String url) {
		return HOST == null ? url : url.replaceFirst("^https?://[^/]+", HOST);
	}

	/**
	 * Declared after the static block on purpose; moved above it, SERVER_URL would still be null
	 * and this would read nullop=login.
	 */
	public final static String LOGIN = SERVER_URL + "op=login";
	public final static String GET_VERSION = SERVER_URL + "op=getversion";

	public static String GETNOSUBMIT_LIST;
	public static String GET_PICINFORMATION;
	/**
	 * C_PREFIX ends in a slash, so this becomes the chosen base followed by
	 * Proxy/CarType.ashx?carAreaID=40.
	 */
	public static final String C_collection_carmode = C_PREFIX
			+ "Proxy/CarType.ashx?carAreaID=40";
	public final static String C_collection_carSeries = C_PREFIX
			+ "Proxy/CarType.ashx?carProducerID=";
	public final static String C_carBrand_url = C_PREFIX
			+ "Proxy/CarType.ashx?&carBrandID=";
	public static String CONFIRM_OVER;
	public static String SUBMINTPIC;
	public static String DELETE;
	public static String ALREADYUPLOAD;
	public static String C_uploadList;

	/**
	 * Must run before any of these op URLs is read; calling it again rebuilds the same strings.
	 */
	public static void setTOKEN() {
		GETNOSUBMIT_LIST = SERVER_URL + "op=GetNoSubmitList";
		GET_PICINFORMATION = SERVER_URL + "op=getexchangepiclist";
		CONFIRM_OVER = SERVER_URL + "op=confirm";
		SUBMINTPIC = SERVER_URL + "op=submitpic";
		DELETE = SERVER_URL + "op=deletepic";
		ALREADYUPLOAD = SERVER_URL + "op=GetPadSubmitList";
		C_uploadList = SERVER_URL + "op=AddCarSource";

	}
}
