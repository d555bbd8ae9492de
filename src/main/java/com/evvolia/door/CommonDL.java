/*
 * Builds a shuffled list of cached download entries for one game code from a platform-specific
 * info file in the app's writable directory, and decides whether to start a netThread.
 * More_GetInstance keeps one shared instance, and More_ConnectDLSvr must run first because it sets
 * the info file, write path and game code that the helpers read. getLineCount sizes m_dlInfo and
 * captures the header line as m_strVersion. insertInfoData then fills m_dlInfo in random order,
 * and More_GetDLInfo hands it out. A missing, empty or malformed cache starts a netThread on
 * SVR_PORT.
 */
package com.evvolia.door;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CommonDL {
	
	public static final int M_SKT = 1;
	static final int M_KT = 2;
	static final int M_LGU = 3;
	public static final int M_KOR = 1;
	
	public static final int M_ETC = 3;
	public static final int M_GAMBLE = 2;
	public static final int M_BOARD = 1;
	
	static final int M_ENG = 0;
	static final int M_GOO = 4;
	static final int M_SS = 5;
	
	static final int SVR_PORT = 12500;
	static final int SVR_PORT_TEST = 12510;
	
	static final String BOARD_PATH = "/board/";
	static final String GAMBLE_PATH = "/gamble/";
	static final String ETC_PATH = "/etc/";
	
	static final String SKT_INFOFILE = "info_skdl.dat";
	static final String KT_INFOFILE = "info_kt.dat";
	static final String LGU_INFOFILE = "info_lg.dat";
	static final String GKR_INFOFILE = "info_gookr.dat";
	static final String GJP_INFOFILE = "info_goojp.dat";
	static final String GEN_INFOFILE = "info_gooen.dat";
	static final String GCN_INFOFILE = "info_goocn.dat";
	static final String TMP_INFOFILE = "info_tmp.dat";
	static final String SS_INFOFILE = "info_ss.dat";
	
	static final String IMG_TMPNAME = "_1";
	static final String SVR_INFO = "203.0.113.10";
	static final String CON_TIMEFILE = "contime.dat";
    
    /**
     * Cleared by More_CloseDLSvr, so the next More_GetInstance call builds a new instance with the
     * context it is given.
     */
    private static CommonDL m_instance = null;
    public String m_strGamePath, m_strInfoFile;
    public String m_strGameCode;
    public String m_strVersion, m_strWritePath = null;
    public DLInfo[] m_dlInfo = null;
    public int m_dlCnt = 0;
    public String m_strNow;
    /**
     * Set only when entries were counted but one could not be parsed or its cached file is
     * missing.
     */
    public boolean m_bMustDownload = false;
    Context m_context = null;

    /**
     * Not synchronized, and the context from the first call is kept until More_CloseDLSvr.
     */
    public static CommonDL More_GetInstance(Context context)
    {
        if(m_instance==null) 
        {
            m_instance = new CommonDL(context);
        }
        return m_instance;
    }
    
    public static void More_CloseDLSvr() { m_instance = null; }
    
	public CommonDL(Context context)
	{
		m_context = context;
		m_strWritePath = null;
	}
	
	/**
	 * Resets the version, write path, count and flag, then returns without starting a thread if
	 * the platform or type is unknown or no writable directory is found.
	 */
	public void More_ConnectDLSvr(int p_nPlatform, int p_nCountry, int p_nType, String p_strGameCode)
	{	
		m_strWritePath = null;
		m_strVersion = null;
		
		m_strGameCode = p_strGameCode;
		m_dlCnt = 0; m_bMustDownload = false;
		
		if(p_nPlatform == M_SKT)
		{
			m_strInfoFile = SKT_INFOFILE;
		}
		else if(p_nPlatform == M_KT)
		{
			m_strInfoFile = KT_INFOFILE;
		}
		else if(p_nPlatform == M_LGU)
		{
			m_strInfoFile = LGU_INFOFILE;
		}
		else if(p_nPlatform == M_GOO)
		{
			if(p_nCountry == M_KOR)
			{
				m_strInfoFile = GKR_INFOFILE;
			}
			else {
				// A Google platform with any country other than M_KOR uses the English info file.
				m_strInfoFile = GEN_INFOFILE;
			}
		}
		else if(p_nPlatform == M_SS){
			m_strInfoFile = SS_INFOFILE;
		}
		else 
			return;
		
		if(p_nType == M_BOARD)
		{
			m_strGamePath = BOARD_PATH;
		}
		else if(p_nType == M_GAMBLE)
		{
			m_strGamePath = GAMBLE_PATH;
		}
		else if(p_nType == M_ETC)
		{
			m_strGamePath = ETC_PATH;
		}
		else
		{
			return;
		}

		getWritablePath();
		if(m_strWritePath==null) {
			return;
		}
		
		boolean bThreadCall = false;
		
		// compare current date with time stamp in the saved file
		SimpleDateFormat dateFormat = new SimpleDateFormat ( "yyyyMMdd" );
		// Today's date as eight digits, the same length that date_read needs from CON_TIMEFILE.
		m_strNow = dateFormat.format(new Date(System.currentTimeMillis()));
		
		// A missing or shorter-than-eight-byte CON_TIMEFILE forces a netThread, and the bytes read
		// are not compared with today.
		if(!date_read()) {
			bThreadCall = true;
		}
		else {
			// The header line is excluded, so a file holding only a version line gives 0 and
			// forces a netThread.
			m_dlCnt = getLineCount(m_strWritePath+m_strInfoFile);
			if(m_dlCnt<=0) {
				bThreadCall = true;
			}
			else {
				m_dlInfo = new DLInfo[m_dlCnt];
				for(int i=0; i<m_dlCnt; i++) m_dlInfo[i] = new DLInfo();
				
				if(!insertInfoData(m_strWritePath+m_strInfoFile, m_dlCnt)) {
					bThreadCall = true;
					m_bMustDownload = true;
					// Drops the partly filled array, so More_GetDLInfo returns null.
					m_dlInfo = null;
				}
				else {
					// When the header line differs from today, remainders 0, 1 or 2 of 10 (about a
					// 30% chance) start a netThread, and otherwise today's date is stored in
					// CON_TIMEFILE.
					if(m_strVersion!=null && !m_strVersion.matches(m_strNow)) {
						Random rand = new Random(System.currentTimeMillis());
						if((Math.abs(rand.nextInt())%10)<3) 
							bThreadCall = true;
						else {
							byte[] data = m_strNow.getBytes();
							file_write(m_strWritePath+CON_TIMEFILE, data, 0, data.length, false);
						}
					}
				}
			}
		}
		
		if(bThreadCall) {
			new netThread(this, SVR_PORT).start();
		}
		
	}
	
	/**
	 * Returns null before any successful parse and after a failed one.
	 */
	synchronized public DLInfo[] More_GetDLInfo()
	{
		return m_dlInfo;
	}
	
	/**
	 * Tries the app's external files directory first and falls back to the internal one, leaving
	 * null if both fail. A slash is appended so that file names can be concatenated directly.
	 */
	void getWritablePath()
	{
		try {
			m_strWritePath = m_context.getExternalFilesDir(null).getPath()+"/";
		}
		catch(Exception e) {
			m_strWritePath = null;
		}
		
		if(m_strWritePath==null)
		{
			try {
				m_strWritePath = m_context.getFilesDir().getPath()+"/";
			}
			catch(Exception e) {
				m_strWritePath = null;
			}
		}
	}
	
	boolean existFile(String p_strFile) {
		File file = new File(p_strFile);
		return file.exists();
	}
	
	boolean removeFile(String p_strFile) {
		File file = new File(p_strFile);
		return file.delete();
	}
	
	boolean renameFile(String p_strOrgFile, String p_strDstFile) {
		boolean bResult = false;
		
		try {
			File orgFile = new File(p_strOrgFile);
			File dstFile = new File(p_strDstFile);
			bResult = orgFile.renameTo(dstFile);
		}
		catch(Exception e) {
			bResult = false;
		}
	
		return bResult;
	}
	
	/**
	 * Succeeds only if at least eight bytes can be read, and the contents are not checked.
	 */
	boolean date_read() {
		boolean bResult = true;
		
		File file = new File(m_strWritePath+CON_TIMEFILE);
		FileInputStream fis = null;
		byte[] data = new byte[8];
		int off = 0, ret;
		
		try {
			fis = new FileInputStream(file);
			do {
				ret = fis.read(data, off, 8-off);
				off+=ret;
			} while(off<8);
		}
		catch(Exception e) {
			bResult = false;
		}
		finally
		{
			try {if(fis!=null) fis.close();} catch(Exception e) {}
		}
		
		return bResult;
	}
	
	
	/**
	 * Creates any missing parent directories first, and returns false on any I/O failure, closing
	 * the stream either way.
	 */
	boolean file_write(String p_strFile, byte[] p_data, int p_nOff, int p_nLen, boolean p_bAppend)
	{
		boolean bResult = true;
		FileOutputStream fos = null;
		
		File file = new File(p_strFile);
		File parentDir = new File(file.getParent());
		if(!parentDir.isDirectory()) parentDir.mkdirs();
		
		try {
			if(p_bAppend) {
				fos = new FileOutputStream(p_strFile, true);
			}
			else {
				fos = new FileOutputStream(p_strFile, false);
			}
			fos.write(p_data, p_nOff, p_nLen);
		}
		catch(Exception e) {
			bResult = false;
		}
		finally
		{
			try {if(fos!=null) fos.close();} catch(Exception e) {}
		}
		
		return bResult;
	}
	
	/**
	 * Reading stops at the end of file or at a line shorter than 4 characters. For a header
	 * followed by three entries, one of which contains the game code, nCnt reaches 3 and the
	 * method returns 2.
	 */
	int getLineCount(String p_strFile) {
		int nCnt = 0;
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new FileReader(p_strFile));
			do {
				String strRead = in.readLine();
				if((strRead==null) || (strRead.length() < 4)) break;
				
				// The first line read, the header, becomes m_strVersion even if it contains the
				// game code.
				if(nCnt==0) m_strVersion = strRead;
				if(strRead.indexOf(m_strGameCode)!=-1) continue;
				
				nCnt++;
			}
			while(true);
		}
		catch(Exception e) {
			nCnt = 0;
		}
		finally
		{
			try {if(in != null) in.close();} catch(Exception e) {}
		}
		
		return (nCnt-1);
	}
	
	public boolean insertInfoData(String p_strFile, int p_nCnt)
	{
		boolean bResult = true;
		int i, j, k;
		int[] tmp = new int[p_nCnt];
		int[] rnd = new int[p_nCnt];
		
		// random sequence allocation
		Random rand = new Random(System.currentTimeMillis());
		// tmp starts as 0..n-1, and each pass takes a random remaining index and shifts the rest
		// left, so rnd becomes a permutation. For n=3 with k=1, 1, 0 the result is rnd={1,2,0}.
		for(i=0; i<p_nCnt; i++) tmp[i] = i;
		
		for(i=0; i<p_nCnt; i++)
		{
			k = (Math.abs(rand.nextInt()))%(p_nCnt-i);
			rnd[i] = tmp[k];
			for(j=k; j<p_nCnt-1; j++) tmp[j] = tmp[j+1];
		}
		
		BufferedReader in = null;
		String[] s;
		String strRead;
		String strFile;
		String strUrl;
		int nCnt = 0;
		
		try {
			in = new BufferedReader(new FileReader(p_strFile));
			do {
				strRead = in.readLine();
				if(strRead==null) {
					break;
				}
				System.out.println("car3447: "+nCnt);
				// The header line is skipped. After it, nCnt is one more than the number of stored
				// entries, so the i-th entry goes to slot rnd[i-1].
				if(nCnt<=0) {
					nCnt++;
					continue;
				}
				
				// A short line ends parsing, just as in getLineCount, which keeps the two counts
				// aligned.
				if(strRead.length() < 4) break;
				if(strRead.indexOf(m_strGameCode)!=-1) continue;
				
				System.out.println("car3447: "+strRead);
				s = strRead.split(",");
				if(s==null) {
					bResult = false; break;
				}
				
				strFile = s[0];
				// Only the last path segment is kept, and it is looked up in the write path.
				if((k=strFile.lastIndexOf("/"))!=-1) strFile = strFile.substring(k+1);
				if(m_strInfoFile.matches(SKT_INFOFILE)) 
				{
					if(s.length < 5) {
						bResult = false; break;
					}
					
					// SKT entries rejoin the four comma fields after the name into one URL string,
					// and fields after the fifth are dropped.
					strUrl = s[1] + "," + s[2] + "," + s[3] + "," + s[4];
				}
				else {
					// Other platforms require exactly two fields, a name and a URL.
					if(s.length!=2) {
						bResult = false; break;
					}
					
					strUrl = s[1];
				}
				
				// An entry whose file is not cached locally fails the whole parse, which leads the
				// caller to start a netThread.
				if(!existFile(m_strWritePath+strFile)) {
					bResult = false; break;
				}
				
				m_dlInfo[rnd[nCnt-1]].strFile = strFile;
				m_dlInfo[rnd[nCnt-1]].szUrl = strUrl;
				
				System.out.println("car3447 ------> "+strFile + " :  " + strUrl);
				
				nCnt++;
			}
			while(true);
		}
		catch(Exception e) {
			bResult = false;
			System.out.println("car3447: "+e.getMessage());
		}
		finally
		{
			try {if(in != null) in.close();} catch(Exception e) {}
		}
		
		return bResult;
	}
}
