/*
 * Picks one image by camera or from the album and hands the chosen file to upLoadRecordFile before
 * closing. The from extra decides the start: TAKE_ALBUM or TAKE_PIC launch the matching CameraUtil
 * flow at once, and anything else shows a context menu offering both. onActivityResult then
 * handles request codes 100 (photo), 200 (album) and 300, and every result closes the activity.
 * The static helpers re-encode an image file as a JPEG beside the original and point the XFile at
 * the new path.
 */
package com.solralix.venus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.utils.SolralixBitmapDisplayer;
import com.solralix.utils.dLog;
import com.solralix.venus.entity.XFile;
import com.solralix.venus.utils.CameraUtil;
import com.solralix.venus.utils.DialogMag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UploadImageActivity extends MyBaseActivity {
    public static final String CHAT_IMAGE_ACTION = "com.solralix.chat.image.send";
    public static final int START = 0;
    public static final int COMPLETE = 1;
    public static final int TAKE_PIC = 0;
    public static final int TAKE_ALBUM = 1;
    public static final int TAKE_UNKNOWN = -1;
    private int from;
    private View view;
    private CameraUtil cameraUtil;
    private XFile xFile;
    /**
     * Set once a menu item is chosen, so onContextMenuClosed can tell a pick from a dismissal.
     */
    private boolean selected = false;
    /**
     * Pixel bound passed as both the width and the height limit when decoding in resizePic and
     * convertGifPic.
     */
    private static final int PICSIZE = 1024;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.empty);
        // A missing extra gives TAKE_UNKNOWN, which routes to the menu path in onPostCreate.
        from = getIntent().getIntExtra("from", TAKE_UNKNOWN);
        view = findViewById(R.id.stub);
        cameraUtil = new CameraUtil();
        if (from == TAKE_ALBUM) {
            cameraUtil.albumPic(UploadImageActivity.this, 300);
        } else if (from == TAKE_PIC) {
            cameraUtil.startShoot(UploadImageActivity.this, 300);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only the menu path needs this; for TAKE_ALBUM and TAKE_PIC, onCreate has already
        // launched the picker.
        if (from == TAKE_UNKNOWN) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Registering only around openContextMenu opens the menu on demand without
                    // leaving a long-press menu attached to the stub.
                    registerForContextMenu(view);
                    openContextMenu(view);
                    unregisterForContextMenu(view);
                }
            });
            // Simulates a tap 100 ms later so the menu opens without user input.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.performClick();
                }
            }, 100);
        }
    }

    protected void upLoadRecordFile(XFile xFile) {

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // Dismissing the menu without choosing an item closes this otherwise empty screen.
        if (!selected) {
            finish();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids 1 and 2 are the ones added in onCreateContextMenu: 1 opens the album, 2 the camera.
        switch (item.getItemId()) {
            case 1://从相册选择
                cameraUtil.albumPic(UploadImageActivity.this, 300);
                selected = true;
                break;
            case 2://拍摄
                cameraUtil.startShoot(UploadImageActivity.this, 300);
                selected = true;
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 弹出框
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, R.string.my_album);
        menu.add(0, 2, 0, R.string.take_photo);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent ends the activity whatever the request code.
        if (null == data) {
            finish();
        } else {
            /***
             * 拍张图片
             */
            if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    // The camera result is read back through CameraUtil and tagged with type 300
                    // before upload.
                    xFile = cameraUtil.takePhotoOK(this);
                    xFile.setType(300);
                    upLoadRecordFile(xFile);
                    dLog.d("capture", "shoot one");
                } else if (resultCode == RESULT_CANCELED) {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.photo_cancel, Toast.LENGTH_SHORT);
                    if (xFile == null) {
                    	Log.d("capture", "xfile null");
                        finish();
                    }
                } else {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.photo_error, Toast.LENGTH_SHORT);
                    finish();
                }
            } else if (requestCode == 200) {/**  相册选择 */
                if (resultCode == RESULT_OK) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data.getSerializableExtra("picture_list");
                    xFile = new XFile();
                    xFile.setFullPath(pics.get(0).getPath());
                    xFile.setSize(pics.get(0).getSize());
                    int index = -1;
                    if (xFile != null && xFile.getFullPath() != null) {
                        // The suffix is the text after the last dot, or jpg when there is none:
                        // /a/b.GIF gives GIF, which passes the case-insensitive gif test below.
                        index = xFile.getFullPath().lastIndexOf(".");
                    }
                    String suffix = "jpg";
                    if (index != -1) {
                        suffix = xFile.getFullPath().substring(index + 1, xFile.getFullPath().length());
                    }
                    // GIFs with a size over 1000000 are refused with a toast and not uploaded;
                    // other types and smaller GIFs go on to upload.
                    if (suffix.equalsIgnoreCase("gif")&&xFile.getSize()>1000000) {
                        DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.gif_too_big, Toast.LENGTH_SHORT);
					} else {
                        upLoadRecordFile(xFile);
					}
                } else if (resultCode == RESULT_CANCELED) {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.cancel, Toast.LENGTH_SHORT);
                    finish();
                } else {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.album_error, Toast.LENGTH_SHORT);
                    finish();
                }
            }
            // A separate if rather than else-if, checked after the 100 and 200 branches; it sets
            // the type on the xFile field from the type extra, defaulting to 200 when the extra is
            // absent.
            if (requestCode == 300) {
                if (resultCode == RESULT_OK) {
                    int videotype = data.getIntExtra("type", 200);
                    xFile.setType(videotype);
                    cameraUtil.getLatestFile(UploadImageActivity.this,xFile);
                } else if (resultCode == RESULT_CANCELED) {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.video_cancel, Toast.LENGTH_SHORT);
                } else {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.photo_error, Toast.LENGTH_SHORT);
                }
            }
            // Reached for every non-null result, so one result always closes the activity after
            // its branch has run.
            finish();
        }
    }

    /**
     * Decodes the file within PICSIZE bounds, stores the decoded width and height on xFile, and
     * rewrites it as a quality-100 JPEG at the old path plus .jpg. Images more than 3:1 either way
     * keep their original path: 300x1000 gives 3.33 and returns early, while 400x1000 gives 2.5
     * and is re-encoded.
     */
    public static void resizePic(XFile xFile) {
        Bitmap bm = SolralixBitmapDisplayer.decodeSampledBitmapFromFile(xFile.getFullPath(), PICSIZE, PICSIZE);
        int width = bm.getWidth();
        int height = bm.getHeight();
        xFile.setWidth(width);
        xFile.setHeight(height);
        if (height * 1.0 / width > 3 || width * 1.0 / height > 3) return;
        File file = new File(xFile.getFullPath() + ".jpg");
        // A failure here is only printed; the FileOutputStream below still tries to open the path.
        if (!file.exists()) try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The path changes only after compress and close succeed, so on an IO error xFile
            // keeps pointing at the source; on success /x/a.png becomes /x/a.png.jpg.
            xFile.setFullPath(xFile.getFullPath() + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same re-encoding as resizePic but without the aspect check or the size recording, so any
     * image it decodes becomes a JPEG at its path plus .jpg.
     */
    public static void convertGifPic(XFile xFile) {
        Bitmap bm = SolralixBitmapDisplayer.decodeSampledBitmapFromFile(xFile.getFullPath(), PICSIZE, PICSIZE);
        File file = new File(xFile.getFullPath() + ".jpg");
        if (!file.exists()) try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            xFile.setFullPath(xFile.getFullPath() + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
