/*
 * Gives Java access to a camera through native methods from the library sony, loaded by the static
 * block when the class is first initialized. Creating an instance always runs the native init
 * first, with format, mode, speed and framerate codes taken from the int constants. The long
 * constants have the type of the reg argument of setfeature and getfeature.
 */
package testcases.scss;

/**
 * Load Sony cameras.
 */
class Sony
{
 /**
  * Each group of int codes starts at 0, so values from different groups overlap: nothing stops a
  * FRAMERATE_ code being passed where a MODE_ one is expected, so keep to init's parameter order.
  */
 final static int SPEED_100=0;
 final static int SPEED_200=1;
 final static int SPEED_400=2;

 final static int FRAMERATE_1_875=0;
 final static int FRAMERATE_3_75=1;
 final static int FRAMERATE_7_5=2;
 final static int FRAMERATE_15=3;
 final static int FRAMERATE_30=4;
 final static int FRAMERATE_60=5;

 final static int MODE_160x120_YUV444=0;
 final static int MODE_320x240_YUV422=1;
 final static int MODE_640x480_YUV411=2;
 final static int MODE_640x480_YUV422=3;
 final static int MODE_640x480_RGB=4;
 final static int MODE_640x480_MONO=5;

 final static int FORMAT_VGA_NONCOMPRESSED=0;
 final static int FORMAT_SVGA_NONCOMPRESSED_1=1;
 final static int FORMAT_SVGA_NONCOMPRESSED_2=2;
 final static int FORMAT_RESERVED_1=3;
 final static int FORMAT_RESERVED_2=4;
 final static int FORMAT_RESERVED_3=5;
 final static int FORMAT_STILL_IMAGE=6;
 final static int FORMAT_SCALABLE_IMAGE_SIZE=7;

 final static int COLOR_FORMAT7_MONO8=0;
 final static int COLOR_FORMAT7_YUV411=1;
 final static int COLOR_FORMAT7_YUV422=2;
 final static int COLOR_FORMAT7_YUV444=3;
 final static int COLOR_FORMAT7_RGB8=4;
 final static int COLOR_FORMAT7_MONO16=5;
 final static int COLOR_FORMAT7_RGB16=6;

 final static int MODE_FORMAT7_0=0;
 final static int MODE_FORMAT7_1=1;
 final static int MODE_FORMAT7_2=2;
 final static int MODE_FORMAT7_3=3;
 final static int MODE_FORMAT7_4=4;
 final static int MODE_FORMAT7_5=5;
 final static int MODE_FORMAT7_6=6;
 final static int MODE_FORMAT7_7=7;

 final static int TRIGGER_MODE_0=0;
 final static int TRIGGER_MODE_1=1;
 final static int TRIGGER_MODE_2=2;
 final static int TRIGGER_MODE_3=3;

 final static long ROM_BUS_INFO_BLOCK=0x400;
 final static long ROM_ROOT_DIRECTORY=0x414;

 final static long REG_CAMERA_INITIALIZE=0x000;

 final static long REG_CAMERA_V_FORMAT_INQ=0x100;
 final static long REG_CAMERA_V_MODE_INQ_BASE=0x180;
 final static long REG_CAMERA_V_RATE_INQ_BASE=0x200;
 final static long REG_CAMERA_V_REV_INQ_BASE=0x2C0;
 final static long REG_CAMERA_V_CSR_INQ_BASE=0x2E0;
 final static long REG_CAMERA_BASIC_FUNC_INQ=0x400;
 final static long REG_CAMERA_FEATURE_HI_INQ=0x404;
 final static long REG_CAMERA_FEATURE_LO_INQ=0x408;
 final static long REG_CAMERA_ADV_FEATURE_INQ=0x480;
 final static long REG_CAMERA_FEATURE_HI_BASE_INQ=0x500;
 final static long REG_CAMERA_FEATURE_LO_BASE_INQ=0x580;

 /**
  * Registers from FRAME_RATE on are 4 apart, from 0x600 up to CUR_MEM_CH at 0x624.
  */
 final static long REG_CAMERA_FRAME_RATE=0x600;
 final static long REG_CAMERA_VIDEO_MODE=0x604;
 final static long REG_CAMERA_VIDEO_FORMAT=0x608;
 final static long REG_CAMERA_ISO_DATA=0x60c;
 final static long REG_CAMERA_POWER=0x610;
 final static long REG_CAMERA_ISO_EN=0x614;
 final static long REG_CAMERA_MEMORY_SAVE=0x618;
 final static long REG_CAMERA_ONE_SHOT=0x61c;
 final static long REG_CAMERA_MEM_SAVE_CH=0x620;
 final static long REG_CAMERA_CUR_MEM_CH=0x624;

 /**
  * Each base equals the first register of its block: BRIGHTNESS sits at FEATURE_HI_BASE and ZOOM
  * at FEATURE_LO_BASE.
  */
 final static long REG_CAMERA_FEATURE_HI_BASE=0x800;
 final static long REG_CAMERA_FEATURE_LO_BASE=0x880;

 /**
  * Registers in this block are 4 apart, so the thirteenth, TRIGGER_MODE, is at 0x800 + 12*4 =
  * 0x830.
  */
 final static long REG_CAMERA_BRIGHTNESS=0x800;
 final static long REG_CAMERA_EXPOSURE=0x804;
 final static long REG_CAMERA_SHARPNESS=0x808;
 final static long REG_CAMERA_WHITE_BALANCE=0x80c;
 final static long REG_CAMERA_HUE=0x810;
 final static long REG_CAMERA_SATURATION=0x814;
 final static long REG_CAMERA_GAMMA=0x818;
 final static long REG_CAMERA_SHUTTER=0x81c;
 final static long REG_CAMERA_GAIN=0x820;
 final static long REG_CAMERA_IRIS=0x824;
 final static long REG_CAMERA_FOCUS=0x828;
 final static long REG_CAMERA_TEMPERATURE=0x82c;
 final static long REG_CAMERA_TRIGGER_MODE=0x830;

 final static long REG_CAMERA_ZOOM=0x880;
 final static long REG_CAMERA_PAN=0x884;
 final static long REG_CAMERA_TILT=0x888;
 final static long REG_CAMERA_OPTICAL_FILTER=0x88c;

 final static long REG_CAMERA_CAPTURE_SIZE=0x8c0;
 final static long REG_CAMERA_CAPTURE_QUALITY=0x8c4;

 static
 {
  // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails to
  // initialize, so no instance can be made.
  System.loadLibrary("sony");
 }
 
 /**
  * The arguments go to native code as given, with no check in Java that they fall within the
  * constant ranges above.
  */
 public native void init(int format,
			 int mode,
			 int speed,
			 int framerate);

 public native void startiso();
 public native void stopiso();
 public native void singlecapture(int channel, boolean dma);
 public native void getimage(byte[] image, int size, boolean force, int channel);

 public native int setfeature(
   long reg,
   int arg
   );
 public native int getfeature(
   long reg
   );

 /**
  * The constructor does nothing but call init, so anything init throws comes straight out of new
  * Sony(...).
  */
 public Sony(
	     int format,
	     int mode,
	     int speed,
	     int framerate
	     )
 {
  init(format,mode,speed,framerate);
 }   
}
