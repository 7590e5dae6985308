/*
 * Holds the game's shared settings as static fields: which build variant this package is, the
 * result codes, switches for the analytics SDKs, and the billing tables. packApkType selects one
 * of the TYPE_ codes. dxCode, dxValues and dxName describe one billing item per index.
 */
package hfaw.aiwan.allConfig;

public class GameConfig
{

	/**
	 * Build-variant codes 0 to 5. Because packApkType is a static final int set from one of them,
	 * other classes receive its value inlined at compile time.
	 */
	public static final  int TYPE_SANWANG = 0;
	public static final  int TYPE_YDJD 	  = 1;
	public static final  int TYPE_YDMM 	  = 2;
	public static final  int TYPE_ZGLT 	  = 3;
	public static final  int TYPE_DXAYX 	  = 4;
	public static final  int TYPE_OTHER 	  = 5;//其他包
	
	public static final  int packApkType 	  = TYPE_OTHER;
	
	/**
	 * Outcome codes: success is 1, failure is -1 and cancel is 0.
	 */
	public static final  int ResultSucc   = 1 ;
	public static final  int ResultFailed = -1;
	public static final  int ResultCancel = 0 ;
	
	public static final String url     = "http://g.10086.cn/a/game/760000078231?spm=a.search.result.sgamelist.1";
	public static final String dx_url  = "http://play.cn";                                                           //电信地址 
	
	public static boolean isTalkingDataEnabled = true;
	public static boolean isUMengSdkEnabled    = true;
	public static String  taKey                = "YOUR_TALKINGDATA_APP_ID";
	public static String  taChannel            = "大师台球";
		
	public static boolean isNoCardExit = false;//不带卡
	
	/**
	 * Holds 20 flags, each false until set, since Java zero-fills boolean arrays.
	 */
	public static boolean isShowMyDialog[]=new boolean[20];
	
	//电信计费
	public  static final String []   dxCode = 
		{ 
		              "QY00036BW001", "QY00036BW002", "QY00036BW003", "QY00036BW004", "QY00036BW005",
		              "QY00036BW006", "QY00036BW007", "QY00036BW008", "QY00036BW009", "QY00036BW010",
		              "QY00036BW011", "QY00036BW012", "QY00036BW013", "QY00036BW014", "QY00036BW015",
		              "QY00036BW016", "QY00036BW017", "QY00036BW018"
		};
         
	/**
	 * dxValues lines up with dxCode and dxName, which each hold 18 entries. For example, index 7
	 * pairs the code ending in 008 with the value 200.
	 */
	public  static final int [] dxValues = 
		{ 
							2000   ,  2000   , 2000   , 3000   , 2000   ,
							2000   ,  2000   , 200    , 2000   , 2000   ,
							1800   ,  1600   , 1400   , 1200   , 200    ,
							2000   ,  2000   , 2000
		};
	
	public static final String [] dxName = 
		{
				            "大师降临","锦标赛开始", "战前准备",          "一杆清"   ,"斯诺克大师",
				            "未来之星","返回"      , "职业选手",          "复活"     ,"绝地武士球杆",
				            "龙之崛起球杆", "黑武士球杆","闪电侠球杆",   "魔导权杖球杆","30000金币",
				            "300000金币"   , "入场劵无限","碎片x100"
		};
		
			
    /**
     * dxDISC holds 14 entries, fewer than the 18 in the other billing tables.
     */
    public static final String [] dxDISC = 
    	{
    		"幸运专享"  , "登录有礼" , "水果盛宴"  , "复活再战" , "签到有礼" 	,
    		"缤纷乐享"  , "新手优惠" , "幸运专享"  , "登录有礼" , "水果盛宴" 	,
    		"复活再战"	, "签到有礼" , "缤纷乐享"  , "新手优惠"
		};
}
