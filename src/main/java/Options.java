/**
 * Holds the burn settings as static fields shared by the whole program; dialogs read them to
 * preset their controls and write them back on confirm.
 */
class Options {

// Enumeration of media types
static final int CDR      = 0;
static final int CDRW     = 1;
static final int DVDPLUSRW = 2;
static final int DVDPLUSR = 3;
	    
static String bootImage;
static boolean blankTOC;
static boolean closeCD;
static int copies;
static boolean DAO;
static int  medium          = CDR;
static boolean format;
static boolean HFS;
static boolean joliet;
static boolean linkedMultisession;
static boolean offline;
static boolean rockRidge;
static int  speed           = 4;
static boolean simulate;
static boolean verbose;
static boolean verify;
static String volumeID;
static int mediumSize       = 650; // CD specific

	/**
	 * CDRW falls into the default branch, so both CD media report "CDR".
	 */
	public static String getMediumName() {
		String mediumName = "";
		switch (medium) {
		
			case DVDPLUSRW :
				mediumName = "DVDplusRW";
				break;
			case DVDPLUSR :
				mediumName = "DVDplusR";
				break;
			default :
				mediumName = "CDR";
				break;
		}
		return mediumName;
	}

    /**
     * Restores the per-burn flags only; medium, speed and mediumSize keep whatever value they had.
     */
    public static void reset () { 

	bootImage = null;
	closeCD = blankTOC = DAO = HFS = format = false;
	joliet = linkedMultisession = rockRidge = true;
	offline = verify = verbose = simulate = false;  
	copies = 1;
	volumeID = "";
	
    }

}
