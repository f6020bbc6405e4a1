/*
 * Handles raw-socket file uploads. prepareForUpload takes the host and port from the base URL.
 * openFile opens the local file and records its suffix, SHA-1 fingerprint and size on the XFile.
 * createSocket connects to the stored host and port, and initOutputStream writes a hand-built HTTP
 * POST head so the caller can stream the file body next. getContinueOffset asks the server how far
 * a previous attempt got, and endUpload reports completion. Failures come back as null or -1
 * rather than exceptions, and every request carries the shared static upchannel value.
 */
package com.solralix.venus.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solralix.entity.UploadInfo;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.XFile;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {

	public static final int STATE_SPACEFULL = 23;
	
	/**
	 * Sent as the upchannel parameter by initOutputStream, getContinueOffset and endUpload; it is
	 * public and mutable, so changing it affects every later request.
	 */
	public static String upchannel ="3";

	/**
	 * Negative codes mark uploads that are not running: canceled, failed, incomplete share, or
	 * never uploaded.
	 */
	public static final int		STATE_CANCELED				= -2;
	public static final int		STATE_FAILED				= -3;
	public static final int		STATE_SHARE_INCOMPLETE		= -4;
	public static final int		STATE_NOT_UPLOAD			= -1;

	/**
	 * Codes from 0 to 10 follow an upload's progress, and codes of 20 and above mark stopped or
	 * waiting conditions.
	 */
	public static final int		STATE_TO_PREPARE			= 0;
	public static final int		STATE_TO_UPLOAD				= 3;
	public static final int		STATE_TO_CONTINUE			= 4;
	public static final int		STATE_TO_ENDUPLOAD			= 5;
	public static final int 	STATE_TO_SHARE				= 7;
	public static final int     STATE_COMPLETE				= 10;
	public static final int		STATE_NETWORKERR			= 20;
	public static final int		STATE_WIFIONLY				= 21;
	public static final int     STATE_PAUSED				= 22;

	public static final int STATE_WAITTO_RETRY = 24;
	
	public static final int MAX_CONNECT_ERR = 6;
	
	/**
	 * Width in pixels above which compressFile scales an image down.
	 */
	public static final int PIC_MAX_WIDTH = 800;

	public static final int STATE_LIST_CLEARED = 25;
	
	public static final int	STATE_HANDLE_INTERRUPT = 30;
	
	private static final String LOGTAG = "upload";

	public static UploadInfo prepareForUpload(XFile file)
	{
		UploadInfo upInfo = new UploadInfo();
		URI server = URI.create(Constants.BASE_URL);
		upInfo.setServerIP(server.getHost());
		upInfo.setPort(String.valueOf(server.getPort() < 0 ? 80 : server.getPort()));
		upInfo.setUpID("0");
		upInfo.setStatus(STATE_TO_UPLOAD);
		return upInfo;
	}
	
	/**
	 * Reads only the dimensions first, because inJustDecodeBounds decodes no pixels. It fully
	 * decodes only images wider than PIC_MAX_WIDTH, scales them to that width and writes them as
	 * JPEG quality 70 to temp.jpg under the base file path. Narrower images are left alone, and
	 * the XFile is not modified.
	 */
	public static void compressFile(XFile xfile, Context context)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(xfile.getFullPath(), opts);
		
		int outwidth = opts.outWidth;
		int outheight = opts.outHeight;
		
		int desheight = 0, deswidth = 0;
		if (opts.outWidth > PIC_MAX_WIDTH) //图片宽度大于PIC_MAX_WIDTH,压缩图片
		{
			deswidth = PIC_MAX_WIDTH;
			// Keeps the aspect ratio with integer math by carrying three decimal places of the
			// height/width ratio. For a 4000x3000 image: 3000*1000/4000 = 750, then 750*800 =
			// 600000, then /1000 = 600, giving 800x600.
			desheight = opts.outHeight * 1000 / opts.outWidth * deswidth;
			desheight = desheight / 1000;
			Bitmap smallbmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(xfile.getFullPath(), null), deswidth, desheight, false);
			String tmpPath = Utils.getBaseFilePath(context)+File.separator+"temp.jpg";
			File temp = new File(tmpPath);
			FileOutputStream output;
			try {
				output = new FileOutputStream(temp);
				smallbmp.compress(Bitmap.CompressFormat.JPEG,70,output);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		
	}
	
	private static void getFileInfo(ContentResolver cr, XFile f)
	{
	}
	
	/**
	 * Returns null when no path can be resolved or the file does not exist, and an open read-only
	 * RandomAccessFile otherwise. As side effects it fills in the XFile's suffix, fingerprint and
	 * size, which later requests send to the server.
	 */
	public static RandomAccessFile openFile(XFile xfile, ContentResolver cr)
	{                                                                                      
		File f = null;
		RandomAccessFile fin = null;
		// With no stored path, getFileInfo gets a chance to set one; if the path is still null,
		// the method gives up with null.
		if (xfile.getFullPath() == null)
		{
			getFileInfo(cr, xfile);
			if (xfile.getFullPath() != null)
				f = new File(xfile.getFullPath());
			else
				return fin;
		}                                                                                  
		else
		{
			f = new File(xfile.getFullPath());
		}
		dLog.d(LOGTAG, "" + xfile.getFullPath());
		dLog.d(LOGTAG, "f:" +f);
		if (f == null || !f.exists())	{                                                                         
			dLog.d(LOGTAG, "not exist");
			return fin;                                                                    
		}                                                                                  
		else
		{
			// Takes the text after the last '.', so "/sdcard/a.3ga" gives "3ga"; with no dot,
			// lastIndexOf returns -1 and the whole path becomes the suffix.
			int index = xfile.getFullPath().lastIndexOf('.');
			xfile.setSuffix(xfile.getFullPath().substring(index+1));

			// An existing fingerprint is kept, so a resumed upload does not hash the whole file
			// again.
			if (xfile.getFingerprint() == null) {                                                                     
				xfile.setFingerprint(computeFileFingerprint(f));
			}                                                                                  

			try {                                                                              
				fin = new RandomAccessFile(f, "r");
				// A size of 0 means unknown; a size that is already set is kept.
				if (xfile.getSize() == 0)
					xfile.setSize(f.length());
			} catch (FileNotFoundException e) {                                                
				e.printStackTrace();                                                           
			} catch (Exception e) {                                                            
				e.printStackTrace();                                                           
			}
		}                                                                                  
		return fin;
	}
	
	/**
	 * Streams the file through SHA-1 in 1024-byte chunks and returns the 20-byte digest as 40
	 * lowercase hex characters. It returns null for directories, missing files or any read error,
	 * and logs the elapsed milliseconds.
	 */
	public static String computeFileFingerprint(File f) {
		if (!f.isFile())
			return null;
		String digestStr = null;
		byte[] buffer = new byte[1024];
		int len;
		long starttime,stoptime;
		starttime = System.currentTimeMillis();
		
		dLog.d(LOGTAG, "filelen:"+f.length());
		
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			FileInputStream in = new FileInputStream(f);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		digestStr =  byte2Hex(digest.digest());
		dLog.d(LOGTAG, digestStr);
		stoptime = System.currentTimeMillis();
		dLog.d(LOGTAG, "use:"+(stoptime - starttime));

		return digestStr;

	}

	/**
	 * Returns null if the host cannot be resolved or the connection fails.
	 */
	public static Socket createSocket(XFile ifile, UploadInfo upinfo)
	{                                                                                          
		Socket socket = null;
		try {                                                                                          
			socket = new Socket( upinfo.getServerIP(), Integer.parseInt( upinfo.getPort() ) );
			// 120000 ms is two minutes; a read blocked longer than that throws
			// SocketTimeoutException instead of hanging.
			socket.setSoTimeout( 120000 );
		} catch (UnknownHostException e) {                                                         
			e.printStackTrace();                                                                   
		} catch (IOException e) {                                                                  
			e.printStackTrace();                                                                   
		}                                                                                          

		return socket;
	}
	/**
	 * Writes the request line and headers ending in a blank line, so the bytes the caller writes
	 * next to the returned stream form the POST body. Content-Length is the full file size, so the
	 * caller must send exactly that many bytes. Returns null if getting the stream or writing
	 * fails.
	 */
	public static OutputStream initOutputStream(Socket socket, XFile ifile, UploadInfo upinfo, long pos)
	{                                                                                          
		OutputStream out = null;
		try {                                                                                          
			out = socket.getOutputStream();

			long total = ifile.getSize();
			int index = -1;
			if (ifile != null && ifile.getFullPath() != null) {
				index = ifile.getFullPath().lastIndexOf(".");
			}

			// Used when the path has no dot; otherwise the text after the last dot is sent.
			String suffix = "jpg";
			if (index != -1) {
				suffix = ifile.getFullPath().substring(index + 1, ifile.getFullPath().length());
			}
			
			byte[] buf = null;

			String head;
			if(SolralixFtuanApp.internationalVersion){
				head = new String ( 
						"POST /upload/miniupload.json?lossless=1"
						+ "&uid=" + SolralixFtuanApp.user.getId() + "&token=" + SolralixFtuanApp.user.getToken()
						+ "&sha1=" + ifile.getFingerprint()
						+"&size="+total+"&uploadpos=0&upchannel="+upchannel
						+ "&filename=" + "newaudio" + "&suffix=" + suffix
						+ "&folderid="+ifile.getNetFolderID()
						+" HTTP/1.1\r\n"
						+"Host:"+upinfo.getServerIP()+":"+upinfo.getPort()+"\r\n"
						+ "Content-Length:"+total+"\r\n\r\n");
				
			}else{
				head = new String ( 
						"POST /upload/miniupload.json?lossless=1"
						+ "&uid=" + SolralixFtuanApp.user.getId() + "&token=" + SolralixFtuanApp.user.getToken()
						+ "&sha1=" + ifile.getFingerprint()
						+"&size="+total+"&uploadpos=0&upchannel="+upchannel
						+ "&filename=" + "newaudio" + "&suffix=" + suffix
						+ "&folderid="+ifile.getNetFolderID()
						+" HTTP/1.1\r\n"
						+"Host:"+upinfo.getServerIP()+":"+upinfo.getPort()+"\r\n"
						+ "Content-Length:"+total+"\r\n\r\n");
			}
		
			buf = head.getBytes();

			out.write(buf);
		} catch (IOException e) {                                                                  
			e.printStackTrace();
			out = null;
		}                                                                                          

		return out;
	}
	/**
	 * Masking with 0xFF turns signed bytes into 0–255, and values up to 0xF get a leading zero so
	 * every byte takes two digits: 0x0A becomes "0a" and (byte)0xFF becomes "ff".
	 */
	private static String byte2Hex(byte[] bytes) {
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i] & 0xFF;
			if (v <= 0xF)
				sign.append(0);
			sign.append(Integer.toHexString(v));
		}
		return sign.toString();
	}
	
	
	/**
	 * Asks /v2/getupload.json how many bytes the server already holds for this upload id and
	 * returns attachment.byte. It returns -1 when there is no user id, no response or no
	 * attachment object. If "byte" is missing, optString gives "", parseInt throws
	 * NumberFormatException, and -1 is returned as well.
	 */
	public static int getContinueOffset ( UploadInfo upinfo, String suffix, Context context )
    {
		int offset = -1;
        HashMap<String, String> paras = new HashMap<String, String>();

		String uid = SolralixFtuanApp.user.getId();
		if (uid == null || uid.length() <= 0) {
			return offset;
		}

        String url = "http://" +
                     upinfo.getServerIP() +
                     ":" +
                     upinfo.getPort() +
                     "/v2/getupload.json";
		
		paras.put("upchannel", upchannel);
        paras.put("uid", uid);
        paras.put("mid", upinfo.getNetFID());
        paras.put("upid", upinfo.getUpID());
        paras.put("suffix", suffix);

        // A null response means the request did not produce JSON, and the offset stays -1.
        JSONObject res = ServerStub.JSONRequest(ServerStub.buildURL (paras, url), context);
        if ( res != null )
        {
			try {
				JSONObject att = res.getJSONObject("attachment");
				offset = Integer.parseInt(att.optString("byte"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
           
        }
        return offset;
    }
	
	/**
	 * Tells /v2/uploadover.json that the upload with this id, fingerprint and size is finished,
	 * adding headphoto=1 when headFlag is set. It returns the response's "status" field, where
	 * optInt gives 0 if the field is absent, or -1 when there is no response.
	 */
	public static int endUpload ( UploadInfo upinfo, XFile ifile, boolean headFlag, Context context )
    {
        int flag = -1;
        HashMap<String, String> paras = new HashMap<String, String>();

        String uid = SolralixFtuanApp.user.getId();

        String url = "http://" +
                     upinfo.getServerIP() +
                     ":" +
                     upinfo.getPort() +
                     "/v2/uploadover.json";

        paras.put("upchannel", upchannel);
        paras.put("uid", uid);
        paras.put("token", SolralixFtuanApp.user.getToken());
        paras.put("mid", upinfo.getNetFID());
        paras.put("upid", upinfo.getUpID());
        paras.put("suffix", "3ga");
        paras.put("sha1", ifile.getFingerprint());
        paras.put("size", String.valueOf(ifile.getSize()));
        if (headFlag)
        	paras.put("headphoto", "1");
        
        String urlstr = ServerStub.buildURL (paras, url);

        JSONObject res = ServerStub.JSONRequest(urlstr, false, context);
        if ( res != null )
        {
			flag = res.optInt("status");
        }
        return flag;
    }
	
}
