package com.solrino.global;

public class UrlConfig {

	private static boolean isRealBl = true;

	private static String SERVER_URL;
	public static String C_PREFIX;
	public static final String IMG_PREFIX = "http://img.photohost.example";
	public static String DBPath = "/sdcard/youxinpai/com.solrino/Image";
	public static final String UPLOAD_IMG = "http://img.photohost.example/upload.php";
	static {
		if (isRealBl) {
			SERVER_URL = "http://service.tradein.example/ServiceHandler.ashx?";
			C_PREFIX = "http://www.cartype.example/";
		} else {
			SERVER_URL = "http://192.168.200.31:6658/ServiceHandler.ashx?";
			C_PREFIX = "http://test.cartype-test.example/";
		}

	}

	public final static String LOGIN = SERVER_URL + "op=login";

	public static String GETNOSUBMIT_LIST;
	public static String GET_PICINFORMATION;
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
