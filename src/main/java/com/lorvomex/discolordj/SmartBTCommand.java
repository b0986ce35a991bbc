/*
 * Supplies the numeric protocol vocabulary used to talk to a device: app and mode IDs, mode enable
 * bit flags, file type and mic DSP indexes, EQ styles and 16-bit command codes. All members are
 * static, so the class holds no state. In each command code, the high byte is shared by every name
 * in one block and the low byte picks the operation; COMMAND_HI and COMMAND_LO split them, so
 * 0x0A0E gives 0x0A and 0x0E. Each *_RET reply shown equals its request code plus 0x8000. Several
 * names share one value, so a received code cannot always be mapped back to a single name.
 */
package com.lorvomex.discolordj;

public class SmartBTCommand
{
	public final static int APP_CODE_VERSION = 0x213;

	/**
	 * The app IDs run from 1 to 7 with no zero entry, so a zero byte matches none of them, and
	 * each fits one payload byte unchanged.
	 */
	public final static byte APP_ID_PLAYER_SD        = 0x01;	
	public final static byte APP_ID_PLAYER_USB       = 0x02; 
	public final static byte APP_ID_BLUETOOTH        = 0x03;
	public final static byte APP_ID_RECORDER         = 0x04;	
	public final static byte APP_ID_RADIO            = 0x05 ;	
	public final static byte APP_ID_LINEIN           = 0x06 ;
	public final static byte APP_ID_OPTIN            = 0x07 ;
	
	/** 当前选择的模式，可能为多个模式位并存 */		
	public final static int LINE_EN_BIT 		 	= (1<<0);		// LINE IN 模式使能位
	/**
	 * Each flag holds one bit, so modes combine with | and are tested with &. For example, SD plus
	 * TIMER is 0x08 | 0x10 = 0x18, and (0x18 & SD_EN_BIT) != 0 holds. BAXI_FM_EN_BIT is 0x800,
	 * which needs 12 bits, so a full set of flags does not fit in one byte.
	 */
	public final static int FM_EN_BIT 			 	= (1<<1);		// FM 模式使能位
	public final static int USB_EN_BIT 			 	= (1<<2);		// U盘或Usb主机模式使用位
    public final static int SD_EN_BIT 			 	= (1<<3);		// SD卡模式使用位
    public final static int TIMER_EN_BIT 		 	= (1<<4);		// 闹钟模式使用位
    public final static int LIGHT_EN_BIT 		 	= (1<<5);		// 小夜灯模式使用位
    public final static int LIGHT_WHITE_EN_BIT 	 	= (1<<6);		// 白光 模式使用位
    public final static int LIGHT_WARM_EN_BIT 	 	= (1<<7);		// 暖光 模式使用位
    public final static int MIC_EN_BIT 			 	= (1<<8);		// MIC 模式使用位
    public final static int OP_CA_EN_BIT 	 	 	= (1<<9);		// 光纤 模式使用位
    public final static int MP5_EN_BIT 	 	     	= (1<<10);		// MP5 模式使用位
    public final static int BAXI_FM_EN_BIT 	 	    = (1<<11);		// BAXI FM 模式使用位
	
	/**
	 * The file type indexes run from 0 to 3, and each SLAVE_SELECT_*_PLAY code below equals 3329 +
	 * 3 × type. For example, music is 1, giving 3332.
	 */
	public final static int FILE_TYPE_MOIVE     	= (0);
	public final static int FILE_TYPE_MUSIC     	= (1);
	public final static int FILE_TYPE_PHOTO     	= (2);
	public final static int FILE_TYPE_EBOOK     	= (3);
	/* MIC args*/
	public final static int MIC_DSP_CONCERT     	= (0);
	/**
	 * The presets are consecutive from 0 to 5, with CUSTOM as the highest value.
	 */
	public final static int MIC_DSP_CAVE        	= (1);
	public final static int MIC_DSP_HALL        	= (2);
	public final static int MIC_DSP_FOREST      	= (3);
	public final static int MIC_DSP_STADIUM     	= (4);
	public final static int MIC_DSP_CUSTOM      	= (5);
	
	/**
	 * These five values equal SLAVE_LED_BRIGHT, SLAVE_LED_COLOR, SLAVE_LED_MUSIC_FLASH,
	 * SLAVE_LED_FLASH and SLAVE_LED_ON_OFF in that order, so either name yields the same code.
	 */
	public final static int LED_ILLUMIN             = (0x0801);			
	public final static int LED_RGB                 = (0x0802);			
	public final static int LED_RANDOM              = (0x0803);			
	public final static int LED_RHYTHM              = (0x0804);	
	public final static int LED_ONOFF               = (0x0805);	

  /*===========主控发送给从端的控制命令（非通用命令格式）====================*/	
	public final static int MUSIC_PLAY  = (0x0301);/*play	*/			
	public final static int MUSIC_PAUSE = (0x0302);/*pause	*/		
	public final static int MUSIC_NEXT  = (0x0304);/*next	*/		
	public final static int MUSIC_PREV  = (0x0305);/*prev	*/		
	public final static int MUSIC_BT    = (0x0306);/*BT MUSIC*/		
	public final static int MUSIC_TF    = (0x0307);/*TF   MUSIC*/	
  
    /**
     * This is SLAVE_GET_MODE (0x0103) plus 0x8000.
     */
    public final static int SLAVE_GET_MODE_RET           = 0x8103;          /**< 直接返回模式 */

  /*===========通用命令====================*/	
	public final static int SLAVE_PLAY          = 0x0301;/*play	*/			
	public final static int SLAVE_STOP          = 0x0303;/*stop	*/			
	public final static int SLAVE_PAUSE         = 0x0302;/*pause	*/		
	public final static int SLAVE_PRE           = 0x0305;/*prev	*/		
	public final static int SLAVE_NEXT          = 0x0304;/*next	*/		
	public final static int SLAVE_PRE_FOLDER    = 0x030C;/*prev FOLDER*/		
	public final static int SLAVE_FF            = 0x0307;/*ff	*/		
	public final static int SLAVE_FB            = 0x0308;/*fb	*/		
	public final static int SLAVE_STOP_FF_FB    = 0x0309;/*stop FF/FB	*/	
	public final static int SLAVE_SEEK_PLAY_TIME= 0x030A;/*seek time	*/	
	public final static int SLAVE_PLAY_PAUSE    = 0x0306;/*play/pause	*/    
	public final static int SLAVE_NEXT_FOLDER   = 0x030B;/*NEXT FOLDER	*/			
	public final static int SLAVE_SELECT_SONG   = 0x030D;/**<选择模式文件播放**/

	/*===========选择模式文件播放================*/ 
	public final static int SLAVE_SELECT_MOIVE_PLAY = 3329;/**选择视频播放**/
	public final static int SLAVE_GET_MOIVE_SUM     = 3331;/**获取电影总数**/
	public final static int SLAVE_GET_INC_MOIVE_INFO= 3330;/**增加循环方式获取电影信息**/
	
	public final static int SLAVE_SELECT_MUSIC_PLAY = 3332;/**选择音乐文件播放**/
	public final static int SLAVE_GET_MUSIC_SUM     = 3334;/**获取音乐总数**/
	public final static int SLAVE_GET_INC_MUSIC_INFO= 3333;/**增加循环方式获取音乐信息**/

	public final static int SLAVE_SELECT_PHOTO_PLAY = 3335;/**选择图片播放**/
	public final static int SLAVE_GET_PHOTO_SUM     = 3337;/**获取图片总数**/
	public final static int SLAVE_GET_INC_PHOTO_INFO= 3336;/**增加循环方式获取图片信息**/

	public final static int SLAVE_SELECT_EBOOK_PLAY = 3338;/**选择电子书籍播放**/
	public final static int SLAVE_GET_EBOOK_SUM     = 3340;/**获取电子书籍总数**/
	public final static int SLAVE_GET_INC_EBOOK_INFO= 3339;/**增加循环方式获取电子书籍信息**/

	/**
	 * 3341 is 0x0D0D, the last code of the 0x0D block.
	 */
	public final static int SLAVE_SELECT_FILE_TYPE  = 3341;/*UI侧选择模式文件***/
/*===========模式切换和获取相应的状态 =====================*/	    
	public static final int SLAVE_NEXT_MODE        = 0x0101;/**< 模式切换*/
	public static final int SLAVE_GET_MODE         = 0x0103;/**< 获取模式状态*/
	public static final int SLAVE_SELECT_MODE      = 0x0102;/**< 直接选择模式*/
	public static final int SLAVE_SELECT_MODE_RET  = 0x8102;/**< 直接选择模式回应*/
	public static final int SLAVE_GET_DEVICE_LINK  = 0x0104;/**< 获取连接状态*/
	public final static int SLAVE_SELECT_MODE_PENDING 	= 0x0105; 
  
  /*===========文件目录列表=====================*/	
	public final static int SLAVE_GET_VALID_FOLDER_SUM = 0x0201;/**< 获取有多少文件夹，包含其中的多少文件*/
	public final static int SLAVE_GET_FILE_SUM         = 0x0202;/**< 获取文件总数信息*/
	public final static int SLAVE_RET_FILE_SUM         = 0x8202;/**< 返回文件总数信息*/
	public final static int SLAVE_GET_FOLDER_INFO      = 0x0203;/**< 获取当前文件夹信息*/
	public final static int SLAVE_RET_FOLDER_INFO      = 0x8203;/**< 返回当前文件夹信息*/
	public final static int SLAVE_GET_FILE_INFO        = 0x0204;/**< 获取文件信息*/
	public final static int SLAVE_RET_FILE_INFO        = 0x8204;/**< 返回文件信息*/

  /*===========各种播放状态的查询=================*/	
	public final static int SLAVE_GET_PLAY_STATUS    = 0x0320;/*获取播放状态信息*/
	public final static int SLAVE_GET_SONG_INFO      = 0x0321;/*获取当前播放歌曲信息*/
	public final static int SLAVE_GET_REPEAT_MODE    = 0x0323;/*获取重复模式：0-无重复；1-播放所有，循环播放所有；2-重复播放当前文件；3-随机播放*/
	public final static int SLAVE_SET_REPEAT_MODE    = 0x0322;/*设置重复模式*/
	public final static int SLAVE_ENABLE_FOLDER      = 0x0324;/*启用文件夹*/
	public final static int SLAVE_DISABLE_FOLDER     = 0x0325;/*禁用文件夹*/
	public final static int SLAVE_GET_TITLE          = 0x0330;/*获取title*/
	public final static int SLAVE_GET_ARTIST         = 0x0331;/*获取artist*/
	public final static int SLAVE_GET_ALBUM          = 0x0332;/*获取album*/
	public final static int SLAVE_GET_COMMENT        = 0x0333;/*获取comment*/
	public final static int SLAVE_GET_YEAR           = 0x0334;/*获取年代*/
	public final static int SLAVE_GET_INC_SONG_INFO  = 0x0335;/*增加循环方式获取歌曲信息*/
	public final static int SLAVE_MUSIC_PLAY_COMPLAETE = 0x0336;/*播放完当前一曲时进行推送*/

  /*===========异常状态的查询=================*/	
	public final static int SLAVE_GET_VERSION    	 	= 0x0B01;
	public final static int SLAVE_GET_FM_ONLINE   	 	= 0x0B02;
	public final static int SLAVE_GET_MIC_ONLINE     	= 0X0B08;
 
  /*===========天线查询=================*/
	public final static int SLAVE_GET_GUITA_ONLINE      = 0x0B09;/*吉他天线*/
	public final static int SLAVE_GET_ONLINE_DECIVE     = 0X0B0A;/*哪些设备在线 bit0:have tuo luo yi  bit1:have fm bit2:have mic*/

    public final static int SLAVE_SET_BT_NAME           = 0x0B03;/*修改蓝牙名*/
    public final static int SLAVE_SET_BT_PASS           = 0x0B04;/*修改蓝牙密码*/
    public final static int SLAVE_SET_BT_RESET          = 0x0B05;/*重新设置 蓝牙 所有设置项合并成一个字节传下来 */
    public final static int SLAVE_SELECT_MODE_OK        = 0x0B06;/*选择对应的模式 范围保持在0x0 - 0x7*/
    /**
     * SLAVE_SELECT_MODE1 is an alias, so both names send 0x0B06. Its reply,
     * SLAVE_SELECT_MODE1_RET, is 0x0B06 plus 0x8000.
     */
    public final static int SLAVE_SELECT_MODE1          = SLAVE_SELECT_MODE_OK;/*查询当前模式 范围保持在0x0 - 0x7*/
    public final static int SLAVE_SELECT_MODE1_RET      = 0X8B06;/*查询当前模式 范围保持在0x0 - 0x7*/
    public final static int SLAVE_SET_CMD_PASS          = 0x0B07;/*修改端口密码*/
	
/*===========light 模块=================*/
	public final static int SLAVE_LED_ON_OFF 	     			= 0x0805;
	public final static int SLAVE_LED_BRIGHT 	     			= 0x0801;
	public final static int SLAVE_LED_COLOR 	     			= 0x0802;
	public final static int SLAVE_LED_FLASH 	     			= 0x0804;
	public final static int SLAVE_LED_MUSIC_FLASH 	 			= 0x0803;
	
	public final static int SLAVE_LED_NUNBER_SET 	 			= 0x080A;
	public final static int SLAVE_LED_COLOR_TEMPERATURE_MODE 	= 0x0809;
	public final static int SLAVE_LED_COLOR_TEMPERATURE 	 	= 0x0808;
	public final static int SLAVE_LED_COOL_WARM_TEMPERATURE 	= 0x0807;
	public final static int SLAVE_LED_FADE 	     	 			= 0x0806;
	public final static int SLAVE_LED_WHITE_COLOR_SET        	= 0x080B;/**< 白色颜色设置*/
	public final static int SLAVE_GET_LED_STATUS        	 	= 0x0815;/**< 获取LED状态 in: null  out:led status and parameter*/
	public final static int SLAVE_MULIT_LED_STATUS        		= 0x0816;/**< 多彩LED状态*/
	public final static int SLAVE_WY_LED_STATUS           		= 0x0817;/**< 温暖LED状态*/
	public final static int SLAVE_LED_YELLOW        	        = 0x0818;/**< 黄色LED状态*/
/*===========pwm=================*/
	public final static int SLAVE_PWM_CONFIG_CHANNEL          		= 0x0801;/**< 配置PWM通道*/
	public final static int SLAVE_DISABLE_PWM_CHANNEL        		= 0x0803;/**< 禁止PWM通道*/
	public final static int SLAVE_ENABLE_PWM_CHANNEL          		= 0x0802;/**< 打开PWM通道*/
/*===========GPIO=================*/	
	public final static int SLAVE_SET_GPIO_REG           		= 0x0601;/**< 设置对应的GPIO 寄存器, in: add(2),value(1)*/
	public final static int SLAVE_GET_GPIO_REG           		= 0x0602;/**< 获取对应的GPIO 寄存器, in: add(2),out:value(1)*/
	public final static int SLAVE_SET_GPIO_REG_BIT       		= 0x0603;/**< 设置对应的GPIO 单个寄存器 位,in: add(1),bit(1)*/
	public final static int SLAVE_CLR_GPIO_REG_BIT       		= 0x0604;/**< 清除对应的GPIO 单个寄存器 位,in: addr(1),bit(1)*/
	/**
	 * The sleep and wake codes use high byte 0x09, not the GPIO byte 0x06 of the lines above.
	 */
	public final static int SLAVE_GOTO_DEEP_SLEEP	     		= 0x0902;/**< 进入深度睡眠 */
	public final static int SLAVE_SET_WAKEUP_MODE	     		= 0x0901;/**< 设置唤醒模式 */

/*============调频电台====================*/
	public final static int SLAVE_SET_RADIO_PARAM	     		= 0x0A01;/**< 设置当前电台 */
	public final static int SLAVE_NEXT_STEP	 		 	        = 0x0A03;/**< 前进步骤 */
	public final static int SLAVE_PREV_STEP	     		        = 0x0A04;/**< 后退步骤 */
	public final static int SLAVE_SAVE_STATION 	     		    = 0x0A02;/**< 保存台号 */
	public final static int SLAVE_NEXT_STATION 	     		    = 0x0A05;/**< 下一个电台 */
	public final static int SLAVE_PREV_STATION 	     		    = 0x0A06;/**< 上一个电台 */
	public final static int SLAVE_AUTO_SCAN 	     		    = 0x0A07;/**< 自动搜台 */
	public final static int SLAVE_GET_STORED_STATION 		 	= 0x0A0D;/**< 获取已经存储的电台信息 */
	public final static int SLAVE_SET_RADIO_FREQ 		 	    = 0x0A0A;/**< 设置当前电台频率 */
	public final static int SLAVE_SET_MONO_MODE 		 	    = 0x0A0B;/**< 设置单声道模式*/
	public final static int SLAVE_GET_RADIO_FREQ 		 	    = 0x0A0E;/**< 获取当前电台频率 */
	public final static int SLAVE_GET_RADIO_CHANNLE_NUNBER 		= 0x0A0F;/**< 获取当前电台信道 */
	public final static int SLAVE_GET_RADIO_SEEK_STATUS         = 0X0A11;/**< 获取当前电台搜索状态*/
	public final static int SLAVE_SAVE_RADIO_CHANNLE_FRE        = 0X0A12;/**< 保存电台信道和频率 To Master*/
	public final static int SLAVE_NEXT_SEEK 		 	        = 0x0A08;/**< 向前搜台 */
	public final static int SLAVE_PREV_SEEK	     		        = 0x0A09;/**< 向后搜台 */
/*===========GUI界面=================*/	
	public final static int SLAVE_GET_CUR_STATUS		 	    = 0x0A0C;/**< 获取当前状态 */
/*===========alarm=================*/
	public final static int SLAVE_SET_TIME   		       		= 0x0501;/**< 设置时间 */
	public final static int SLAVE_GET_TIME   		       		= 0x0502;/**< 获取时间 */
	public final static int SLAVE_SET_ALARM_TIME     			= 0x0503;/**< 设置闹钟时间 */
	public final static int SLAVE_GET_ALARM_TIME     			= 0x0504;/**< 获取闹钟时间 */
	public final static int SLAVE_ENABLE_ALARM      	 		= 0x0505;/**< 开启或关闭 闹钟提醒 */
	public final static int SLAVE_DISABLE_ALARM      	 		= 0x0506;/**< 关闭闹钟提醒 */
	public final static int SLAVE_GET_ALARM_STATUS    			= 0x0507;/**< 获取闹钟提醒 */
	/**
	 * This shares 0x0507 with SLAVE_GET_ALARM_STATUS. SLAVE_GET_ALARM2_TIME and
	 * SLAVE_GET_ALARM_FLAG both hold 0x0508, so these pairs cannot both be case labels in one
	 * switch.
	 */
	public final static int SLAVE_SET_ALARM2_TIME     			= 0x0507;/**< 设置闹钟2时间 */
	public final static int SLAVE_GET_ALARM2_TIME     			= 0x0508;/**< 获取闹钟2时间  out:2byte time + 1byte flag*/
	
	public final static int SLAVE_ENABLE_ALARM2     			= 0x0509;/**< 开启或关闭 闹钟2提醒 */
	public final static int SLAVE_DISABLE_ALARM2     			= 0x050A;/**< 关闭闹钟2提醒 */
	public final static int SLAVE_GET_ALARM_FLAG   	 			= 0x0508;/**< 获取闹钟1 2 3是否设置 数据格式在高四位 bit7表示是否开启 bit5-bit3 闹钟3 2 1*/
	public final static int SLAVE_SET_ALARM3_TIME    			= 0x050B;/**< 设置闹钟3时间 */
	public final static int SLAVE_GET_ALARM3_TIME    			= 0x050C;/**< 获取闹钟3时间 */
	public final static int SLAVE_ENABLE_ALARM3     			= 0x050D;/**< 开启或关闭 闹钟3提醒 */
	public final static int SLAVE_DISABLE_ALARM3     			= 0x050E;/**< 关闭闹钟3提醒 */

	/**
	 * The calendar queries occupy 0x0510 to 0x0513, with the stem code numerically before the
	 * branch code.
	 */
	public final static int SLAVE_GET_MONTH_DAYS    			= 0x0510;/**< 获取当前月份多少天*/
	public final static int SLAVE_SOLAR_TO_LUNAR     			= 0x0511;/**< 阳历转农历*/
	public final static int SLAVE_GET_EARTHLY_BRANCH   			= 0x0513;/**< 获取干支*/
	public final static int SLAVE_GET_HEAVENLY_STEM    			= 0x0512;/**< 获取天干*/

	/**
	 * The LED timer codes are 0x0514 to 0x0517 with their getter at 0x0523. The music timer uses
	 * 0x0518, 0x0519, 0x0520, 0x0521 and 0x0522, and no name here uses 0x051A to 0x051F.
	 */
	public final static int SLAVE_SET_LED_ON_TIME    			= 0x0514;/**< 设置LED开时间*/
	public final static int SLAVE_SET_LED_OFF_TIME    			= 0x0515;/**< 设置LED关时间*/
	public final static int SLAVE_GET_LED_TIME    				= 0x0523;/**< 获取LED开关时间*/
	public final static int SLAVE_ENABLE_LED_TIME    			= 0x0516;/**< bit0 LED开启 bit1 LED关闭 bit2 LED循环*/
	public final static int SLAVE_DISABLE_LED_TIME    			= 0x0517;/**< 取消LED开机关机循环等定时*/

	public final static int SLAVE_SET_MUISIC_ON_TIME    		= 0x0518;/**< 设置音乐 开时间*/
	public final static int SLAVE_SET_MUISIC_OFF_TIME    		= 0x0519;/**< 设置音乐 关时间*/
	public final static int SLAVE_GET_MUISIC_TIME   			= 0x0522;/**< 获取音乐 开关时间*/

	/**
	 * Unlike the *_RET codes, these return codes carry no 0x8000 bit.
	 */
	public final static int SLAVE_RETURN_MUSIC_ALARM_ON    		= 0x0524;/**< 返回音乐开始*/
	public final static int SLAVE_RETURN_MUSIC_ALARM_OFF    	= 0x0525;/**< 返回音乐关闭*/

	public final static int SLAVE_ENABLE_MUISIC_TIME    		= 0x0520;/**< bit0音乐开启 bit1音乐音关闭 */
	public final static int SLAVE_DISABLE_MUISIC_TIME    		= 0x0521;/**< 取消music1 music2等定时*/



/***************音量等参数设置****************************/	
	public final static int SLAVE_GET_VOL          		= 0x0404;
	public final static int SLAVE_SET_VOL         		= 0x0403;
	public final static int VOLUME_GET 	         		= 0x0404;
	public final static int SLAVE_VOLADD      	        = 0x0401; /*VOLADD	*/
	public final static int SLAVE_VOLSUB     	        = 0x0402; /*VOLSUB	*/
	public final static int SLAVE_MUTE     	        	= 0x0407; /*MUTE	*/
	public final static int SLAVE_UNMUTE         		= 0x0408;
	
	public final static int SLAVE_GET_EQ           		= 0x0406; 	/**< 获取均衡器参数设置*/
	public final static int SLAVE_SET_EQ           		= 0x0405;	/**< 设置均衡器综合参数*/
	public final static int SLAVE_SET_LINEIN_GAIN  		= 0x0409;  /**< 设置线路输入的增益*/
	public final static int SLAVE_SET_MIC_VOL    		= 0x040A;    /**< 设置MIC 音量*/
	public final static int SLAVE_GET_MIC_VOL    		= 0x0413;    /**< 获取MIC 音量*/
	/**
	 * The band codes rise with frequency from 0x040C to 0x0410. Each MIC band code below is the
	 * matching code here plus 0x0F; for example, 0x040C + 0x0F = 0x041B for 80 Hz.
	 */
	public final static int SLAVE_SET_EQ_80HZ          	= 0x040C; /**< 设置80HZ*/
	public final static int SLAVE_SET_EQ_200HZ        	= 0x040D; /**< 设置200HZ*/
	public final static int SLAVE_SET_EQ_500HZ        	= 0x040E; /**< 设置500HZ*/
	public final static int SLAVE_SET_EQ_2KHZ         	= 0x040F; /**< 设置2KHZ*/
	public final static int SLAVE_SET_EQ_8KHZ         	= 0x0410; /**< 设置8KHZ*/
	public final static int SLAVE_SET_GUTAR_VOL         = 0x0411;	/**< 设置吉他音量 or 电竖琴*/
	public final static int SLAVE_GET_GUTAR_VOL        	= 0x0412;  /**< 获取吉他音量 or  电竖琴*/
	public final static int SLAVE_GET_EQ_POINT         	= 0x0414;  /**< 获取EQ各个点*/
	public final static int SLAVE_GET_MIC_ECHO_DELAY   	= 0x0415;  /**< 获取MIC 延时设置*/
	public final static int SLAVE_SET_MIC_ECHO_DELAY   	= 0x0416;  /**< 设置MIC 延时设置*/
	public final static int SLAVE_SET_MIC_ECHO_DEPTH   	= 0x0417;  /**< 设置MIC 深度设置*/
	public final static int SLAVE_GET_MIC_ECHO_DEPTH   	= 0x0418;  /**< 获取MIC 深度设置*/
	public final static int SLAVE_SET_MIC_EQ           	= 0x0419;	/**< 设置MIC 均衡器设置*/
	public final static int SLAVE_GET_MIC_EQ           	= 0x041A;  /**< 获取MIC 均衡器设置*/
	/**
	 * For bass and treble, set uses the odd low byte and get the following even one: 0x0421 with
	 * 0x0422, and 0x0423 with 0x0424.
	 */
	public final static int SLAVE_SET_BASS_GAIN        	= 0x0421;  /**< 设置 低音增益*/  
	public final static int SLAVE_SET_TREBLE_GAIN      	= 0x0423;  /**< 设置高音增益*/
	public final static int SLAVE_GET_BASS_GAIN        	= 0x0422;
	public final static int SLAVE_GET_TREBLE_GAIN        = 0x0424;
	public final static int SLAVE_SET_MIC_FIRST_SETING  = 0x0427; /**< 设置MIC 初始设置*/
	public final static int SLAVE_SET_MIC_DSP_MODE      = 0x0428; /**< 设置MIC DSP 模式*/
	public final static int SLAVE_GET_MIC_EQ_POINT     	= 0x0420;  /**< 获取MIC EQ均衡点*/
	public final static int SLAVE_GET_MIC_SETING       	= 0x0426;  /**< 获取MIC 设置项*/
	public final static int SLAVE_GET_SOUND_SETING     	= 0x0425;  /**< 获取全部声音参数设置*/

	public final static int SLAVE_DISABLE_MIC    			= 0x040B; /**< 关闭MIC*/
	public final static int SLAVE_SET_MIC_EQ_80HZ        = 0x041B; /**< 设置MIC80HZ*/
	public final static int SLAVE_SET_MIC_EQ_200HZ       = 0x041C; /**< 设置MIC200HZ*/
	public final static int SLAVE_SET_MIC_EQ_500HZ       = 0x041D; /**< 设置MIC500HZ*/
	public final static int SLAVE_SET_MIC_EQ_2KHZ        = 0x041E; /**< 设置MIC2KHZ*/
	public final static int SLAVE_SET_MIC_EQ_8KHZ        = 0x041F; /**< 设置MIC8KHZ*/
	
	/**
	 * The effect switches fill 0x0430 to 0x043D, and the effect values below fill 0x0440 to
	 * 0x044F.
	 */
	public final static int SLAVE_NOISE_GATE_SWITCH      = 0x0431; /**< 噪声阀值*/
	public final static int SLAVE_DC_BLOCKER_SWITCH      = 0x0430; /**< 隔直滤波*/
	public final static int SLAVE_SW_NOISE_GATE_SWITCH   = 0x0432; /**< 软件噪声阀值*/
	public final static int SLAVE_BASS_TREB_SWITCH       = 0x043C; /**< MIC 加的高低音总开关*/
	public final static int SLAVE_DRC_SWITCH             = 0x043B; /**< 加的限幅器开关*/
	public final static int SLAVE_VIRTUAL_BASS_SWITCH    = 0x043A; /**< 加的低音增强器*/
	public final static int SLAVE_NORMAL_EQ_SWITCH       = 0x043D; /**< 加的EQ 广告器*/
	public final static int SLAVE_THREE_D_SWITCH         = 0x0439; /**< 加的3D环绕*/
	public final static int SLAVE_VOICE_CHANGER_SWITCH   = 0x0438; /**< 加的变声器*/
	public final static int SLAVE_VOICE_CHANGER_PITCH_VALUE   = 0x044D; /**< 加的变声器PITCH*/
	public final static int SLAVE_VOICE_CHANGER_FORMANT_VALUE = 0x044C; /**< 加的变声器FORMANT*/
	/**
	 * This shares 0x044C with SLAVE_VOICE_CHANGER_FORMANT_VALUE, so the code alone does not say
	 * which setting is meant.
	 */
	public final static int SLAVE_BASS_INTENSITY_VALUE   = 0x044C; /**< 加的低音增强强度*/
	public final static int SLAVE_PS_SEMITONE_VALUE      = 0x044B; /**< 加的移频强度*/
	public final static int SLAVE_MIX_EFFECT_VOLUME      = 0x044A; /**< MIC 效果音量*/
	public final static int SLAVE_MIX_BYPASS_VOLUME      = 0x0449; /**< MIC bypass 音量*/

	public final static int SLAVE_REVERB_WIDTH_VALUE      = 0x0447; /**< 回声Width*/
	public final static int SLAVE_REVERB_DAMP_VALUE       = 0x0448; /**< 回声damp*/
	public final static int SLAVE_REVERB_DRY_VALUE        = 0x0446; /**< 回声Dry*/
	public final static int SLAVE_REVERB_WET_VALUE        = 0x0445; /**< 回声Wet*/
	public final static int SLAVE_REVERB_ROOMSIZE_VALUE   = 0x0444; /**< 回声房间大小*/
	
	public final static int SLAVE_ECHODIRCT_SOUND_VALUE   = 0x0443; /**<回声直达声*/
	public final static int SLAVE_ECHO_CUTOFF_FREQ_VALUE  = 0x0442; /**<回声截止频率*/
	public final static int SLAVE_ECHO_DELAY_VALUE        = 0x0441; /**<回声echo delay*/
	public final static int SLAVE_ECHO_ATTENUATION_VALUE  = 0x0440; /**<回声echo depth*/

	public final static int SLAVE_REVERB_SWITCH           = 0x0436; /**< 加的回声 reverb*/
	public final static int SLAVE_HOWLING_MODE_SWITCH     = 0x0434; /**< 防啸叫开关*/
	public final static int SLAVE_HOWLING_MODE_VALUE      = 0x044F; /**< 防啸叫值*/
	public final static int SLAVE_FREQ_SHIFT_SWITCH       = 0x0433; /**< 移频开关*/
	public final static int SLAVE_FREQ_SHIFT_IN_HZ_VALUE  = 0x044E; /**< 移频值*/
	public final static int SLAVE_PITCH_SHIFT_SWITCH      = 0x0437; /**< 移音开关*/
	public final static int SLAVE_ECHO_SWITCH             = 0x0435; /**< 声音回音开关*/
	/**
	 * The ADC and input voltage codes use high byte 0x07, from 0x0701 to 0x0704.
	 */
	public final static int SLAVE_ENABLE_ADC_CHANNEL      = 0x0701;/**< 打开ADC通道*/
	public final static int SLAVE_DISABLE_ADC_CHANNEL     = 0x0702;/**< 禁止ADC通道*/
	public final static int SLAVE_GET_ADC_CHANNEL_VALUE   = 0x0703;/**< 获取ADC 值*/

	public final static int SLAVE_GET_VIN_VOLTAGE            = 0x0704;/**< 获取输入电压*/

	/**
	 * The high byte here is 0x70, so COMMAND_HI returns 112, which matches no other block, while
	 * the low bytes are 0x01 and 0x02.
	 */
	public final static int SLAVE_ENABLE_VIRTUAL_BASS        = 0x7001;
	public final static int SLAVE_DISABLE_VIRTUAL_BASS        = 0x7002;

/*===========填充包=================*/
	public final static int SLAVE_RETURN_NO_CMD               = 0x0F0F;    

/**
 * @return  ：返回命令的高八位
 */
	public static int COMMAND_HI(int COMMAND)
	{
			// The shift drops the low byte and the mask keeps only bits 8 to 15, so the result is
			// always 0 to 255, even for negative inputs or inputs above 0xFFFF. For example,
			// 0x8B06 gives 0x8B.
			return ((COMMAND >> 8) & 0xff);
	}
/**
 * @return  :返回命令的低八位
 */

	public static int COMMAND_LO(int COMMAND)
	{
			// The mask keeps bits 0 to 7, so 0x8B06 gives 0x06. For any code from 0 to 0xFFFF,
			// (COMMAND_HI(c) << 8) | COMMAND_LO(c) gives back c.
			return (COMMAND & 0xff);
	}
	/**
	 * The EQ styles are consecutive from 0 to 4, with FLAT as 0.
	 */
	public final static int EQ_STYLE_FLAT			= 0;
	public final static int EQ_STYLE_CLASSICAL		= 1;
	public final static int EQ_STYLE_POP			= 2;
	public final static int EQ_STYLE_BASS			= 3;
	public final static int EQ_STYLE_JAZZ			= 4;

    
}
