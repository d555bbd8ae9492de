package com.evvolia.door;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads CommonDL's info file and every file that its entry lines name from the download
 * server, then stamps the date and loads the entries into CommonDL. The server's host is read
 * from the system property "commondl.host" and defaults to CommonDL.SVR_INFO.
 */
public class netThread extends Thread {

	public static final String HOST_PROPERTY = "commondl.host";
	static final int TIMEOUT = 10000;

	CommonDL m_dl;
	int m_nPort;

	public netThread(CommonDL dl, int port)
	{
		m_dl = dl;
		m_nPort = port;
	}

	@Override
	public void run()
	{
		String strBase = "http://" + System.getProperty(HOST_PROPERTY, CommonDL.SVR_INFO) + ":" + m_nPort;
		String strInfo = m_dl.m_strWritePath + m_dl.m_strInfoFile;

		if (!download(strBase + m_dl.m_strGamePath + m_dl.m_strInfoFile, strInfo))
			return;

		// Entry lines as CommonDL reads them: after the header, up to a line under 4 chars, without
		// the game's own code. The first field names the file, relative to the game path.
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(strInfo));
			String strRead = in.readLine();
			while ((strRead = in.readLine()) != null && strRead.length() >= 4) {
				if (strRead.indexOf(m_dl.m_strGameCode) != -1) continue;

				String strFile = strRead.split(",")[0];
				String strName = strFile.substring(strFile.lastIndexOf("/") + 1);
				String strPath = strFile.startsWith("/") ? strFile : m_dl.m_strGamePath + strFile;
				if (!download(strBase + strPath, m_dl.m_strWritePath + strName))
					return;
			}
		}
		catch (Exception e) {
			System.out.println("netThread: " + e.getMessage());
			return;
		}
		finally {
			try {if (in != null) in.close();} catch (Exception e) {}
		}

		byte[] data = m_dl.m_strNow.getBytes();
		m_dl.file_write(m_dl.m_strWritePath + CommonDL.CON_TIMEFILE, data, 0, data.length, false);

		synchronized (m_dl) {
			int nCnt = m_dl.getLineCount(strInfo);
			if (nCnt <= 0) return;

			DLInfo[] info = new DLInfo[nCnt];
			for (int i = 0; i < nCnt; i++) info[i] = new DLInfo();
			m_dl.m_dlInfo = info;
			m_dl.m_dlCnt = nCnt;
			if (!m_dl.insertInfoData(strInfo, nCnt))
				m_dl.m_dlInfo = null;
		}
	}

	/**
	 * Fetches one file into its temporary name, then moves it over the old file.
	 */
	boolean download(String strUrl, String strFile)
	{
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(strUrl).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("netThread: " + strUrl + " " + con.getResponseCode());
				return false;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream is = con.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
			is.close();

			byte[] data = out.toByteArray();
			String strTmp = strFile + CommonDL.IMG_TMPNAME;
			if (!m_dl.file_write(strTmp, data, 0, data.length, false))
				return false;
			if (m_dl.existFile(strFile)) m_dl.removeFile(strFile);
			return m_dl.renameFile(strTmp, strFile);
		}
		catch (Exception e) {
			System.out.println("netThread: " + strUrl + " " + e.getMessage());
			return false;
		}
		finally {
			if (con != null) con.disconnect();
		}
	}
}
