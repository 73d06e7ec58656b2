/*
 * Shows the details of one live wallpaper, fetched by key from a web service, and lets the user
 * download, install, rate and comment on it. Static helpers run on background threads to load
 * details, images, comment pages and login results or to download the archive. They write into
 * this activity's fields, then hand a Runnable to runOnUiThread so views are refreshed on the UI
 * thread. Flags such as loadFailed, downloadFailed and cancelled, and the comment paging counters,
 * are written by worker threads and read by those UI runnables. Every helper except loadDetail and
 * login reads lwpInfo, so the details must be loaded before they run.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.smaato.SOMA.SOMABanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OSLWDetail extends Activity implements AbsListView.OnScrollListener {

    // //////////////////refresh UI shared object
    boolean paused;
    /**
     * Decoded off the UI thread by loadImages and shown later by imageUpdater; either may stay
     * null if decoding failed.
     */
    Bitmap avatarBitmap;
    Bitmap previewBitmap;
    ScrollView detailScroll;
    View detailContainer;
    View loadingContainer;
    /**
     * Set by the background loaders when a response is missing, has a non-200 status or cannot be
     * read.
     */
    boolean loadFailed = false;
    /**
     * Set when the download arrived but storage was unavailable or saving and unpacking did not
     * produce every expected file.
     */
    boolean downloadFailed = false;
    ProgressDialog loadingDialog = null;
    /**
     * Created lazily for dialog 4 and reused on later downloads rather than rebuilt.
     */
    ProgressDialog progressDialog = null;
    private SOMABanner bannerView;

    // /////////////detail attribute
    Bundle lwpInfo;
    /**
     * Key taken from the "lwp" intent extra; it stays null when the intent has no extras.
     */
    String lwpKey;
    /**
     * True when DrawUtils.hasStoredKey finds this wallpaper's key, which switches the button row
     * between install and open/delete.
     */
    boolean installed;
    TextView dmcaView;
    ImageView previewView;
    ImageView avatarView;
    TextView noCommentView;
    ListView commentList;
    RatingBar ratingBar;
    View openDeleteView;

    // ////////////////////comment attribute
    ArrayList comments;
    CommentAdapter commentAdapter;
    View commentFooter;
    View commentLoader;
    /**
     * Guards loadMoreComments so that only one comment-page thread is started at a time.
     */
    boolean loadingMore;
    /**
     * Next comment page to request; it advances only after a page parses without error.
     */
    int commentPage = 1;
    /**
     * Stays -1 until the "total" attribute of the comment list is read; a negative value means the
     * total is unknown.
     */
    int totalComments = -1;
    /**
     * Map parsed from the user-rate response, or null when no stored user info exists.
     */
    Hashtable userRate;

    // //////////////install attribute
    View installView;
    EditText loginUserEdit;
    EditText loginPasswordEdit;
    View loginView;
    Hashtable loginResult;
    EditText saveNameEdit;
    View saveAsView;
    /**
     * Volatile because the UI thread sets it while the download loop on a worker thread polls it
     * after each chunk.
     */
    volatile boolean cancelled;

    // ////////////post comment
    EditText commentEdit;
    View commentView;

    /**
     * Each of these Runnables is posted back to the UI thread by a background helper once its work
     * finishes.
     */
    Runnable detailCheckTask = new PostLoadRunnable(this);
    private Runnable refreshTask = new DetailRefreshTask(this);
    Runnable listUpdater = new ListUpdater(this);
    Runnable imageUpdater = new ImageUpdateRunnable(this);
    Runnable downloadDone = new DownloadDoneRunnable(this);
    Runnable deferredSetup = new DeferredSetupRunnable(this);
    Runnable loginResultRunnable = new LoginResultRunnable(this);

    /**
     * Receives the byte-count messages that saveDownload sends after every chunk.
     */
    final Handler progressHandler = new DownloadProgressHandler(this);
    /**
     * Created once in onPostResume; because it is never cleared, later resumes do not start a
     * second loader.
     */
    private Thread backgroundThread;

    /**
     * The cancel flag is reset before the worker starts; otherwise a cancel from an earlier
     * download would stop this one on its first chunk. Dialog 4 is the horizontal progress dialog.
     */
    static void startDownload(OSLWDetail detail) {
        detail.cancelled = false;
        new Thread(null, new DetailDownloadRunnable(detail), "MagnetoBackground").start();
        detail.showDialog(4);
    }

    /**
     * Asks for confirmation, naming the wallpaper; the actual delete is left to
     * DeleteAppClickListener.
     */
    static void confirmDelete(OSLWDetail detail) {
        AlertDialog dialog = new AlertDialog.Builder(detail)
                .setPositiveButton(android.R.string.ok, new DeleteAppClickListener(detail))
                .setNegativeButton(android.R.string.cancel, new EmptyClickListener(detail))
                .create();
        dialog.setMessage(detail.getString(R.string.delete) + " " + detail.lwpInfo.getString("name") + " ?");
        dialog.setTitle(detail.getString(R.string.delete));
        dialog.setIcon(R.drawable.option);
        dialog.show();
    }

    /**
     * Runs on a worker thread. The avatar size depends on the longer screen side: 854x480 gives
     * 854, which is at least 800, so "avatarbig" is used; 480x320 gives 480, so "avatartbn" is
     * used. Any exception or OutOfMemoryError is swallowed, leaving the later fields unset, and
     * imageUpdater is posted in every case.
     */
    static void loadImages(OSLWDetail detail) {
        InputStream is = null;
        try {
            // small screens get the thumbnail avatar
            is = DrawUtils.openCachedStream((WallpaperEngine.deviceHeight > WallpaperEngine.deviceWidth ? WallpaperEngine.deviceHeight
                    : WallpaperEngine.deviceWidth) < 800 ? detail.lwpInfo.getString("avatartbn")
                    : detail.lwpInfo.getString("avatarbig"));
            BitmapFactory.Options avatarOptions = new BitmapFactory.Options();
            // Purgeable bitmaps let the system reclaim their pixel memory under pressure.
            avatarOptions.inPurgeable = true;
            detail.avatarBitmap = BitmapFactory.decodeStream(is, null, avatarOptions);
            is.close();
            is = DrawUtils.openCachedStream(detail.lwpInfo.getString("preview"));
            BitmapFactory.Options previewOptions = new BitmapFactory.Options();
            previewOptions.inPurgeable = true;
            detail.previewBitmap = BitmapFactory.decodeStream(is, null, previewOptions);
            // The user's own rating is requested only when stored user info exists; its first
            // element is sent as the user parameter.
            String[] userInfo = DrawUtils.loadUserInfo(detail);
            if (userInfo != null) {
                detail.userRate = DrawUtils.parseXmlToMap(DrawUtils.openUrlStream("http://android.lwpsite.example/lwp_phone_getuserrate.jsp?k="
                        + detail.lwpInfo.getString("lwpkey") + "&u=" + userInfo[0]));
            } else {
                detail.userRate = null;
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        } finally {
            // This closes the preview stream; the avatar stream was already closed after it was
            // decoded.
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        detail.runOnUiThread(detail.imageUpdater);
    }

    /**
     * Runs on a worker thread. A missing response or a non-200 status such as 404 sets loadFailed.
     * A 200 response whose content cannot be stored or unpacked sets downloadFailed. downloadDone
     * is posted from finally, so the UI is always told the outcome.
     */
    static void downloadContent(OSLWDetail detail) {
        try {
            detail.loadFailed = false;
            detail.downloadFailed = false;
            HttpResponse response = DrawUtils.executeGet("http://" + detail.lwpInfo.getString("host")
                    + "/lwp_phone_download.jsp?k=" + detail.lwpInfo.getString("lwpkey"));
            if (response == null || response.getStatusLine().getStatusCode() != 200) {
                detail.loadFailed = true;
            } else if (!DrawUtils.isExternalStorageAvailable(true)
                    || !detail.saveDownload(response.getEntity().getContent(), response.getEntity().getContentLength())) {
                detail.downloadFailed = true;
            }
        } catch (Exception e) {
            detail.loadFailed = true;
        } finally {
            detail.runOnUiThread(detail.downloadDone);
        }
    }

    /**
     * Sets only the flag; saveDownload notices it when the next chunk is read, and then discards
     * the partial file.
     */
    static void cancelDownload(OSLWDetail detail) {
        detail.cancelled = true;
    }

    /**
     * Moves the unpacked preview to key + ".p" and the wallpaper file to the key itself, both
     * inside lwpDir, then records key → name in the list file. A null or empty name is stored as
     * "no name". If either rename fails the method returns false without writing the list entry.
     */
    static boolean installDownloaded(OSLWDetail detail, String name) {
        if (name == null || name.length() == 0) {
            name = "no name";
        }
        String key = detail.lwpInfo.getString("lwpkey");
        String previewName = key + ".p";
        if (new File(WallpaperEngine.tempDir + "/p.png").renameTo(new File(WallpaperEngine.lwpDir + "/" + previewName))) {
            String lwpPath = WallpaperEngine.lwpDir + "/" + key;
            if (new File(WallpaperEngine.tempDir + "/o.lwp").renameTo(new File(lwpPath))) {
                // The first store's result is returned when ensureDirectoryExists reports true for
                // the list file; otherwise the store is run again and that result is returned.
                boolean saved = DrawUtils.storeProperty(WallpaperEngine.listFile, key, name);
                if (DrawUtils.ensureDirectoryExists(WallpaperEngine.listFile, false)) {
                    return saved;
                }
                return DrawUtils.storeProperty(WallpaperEngine.listFile, key, name);
            }
        }
        return false;
    }

    /**
     * Pull-parses a comment page and appends to comments; it must run after comments has been
     * created. Each text event is filed under the lower-cased name of the most recent start tag,
     * so values holds the latest username, comment, rate and ratetime. Any exception, such as a
     * non-numeric rate, returns false, but comments appended before the error remain. The stream
     * is closed either way.
     */
    final boolean parseComments(InputStream is) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);
            Hashtable values = new Hashtable();
            String tag = "";
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("usercomments".equalsIgnoreCase(tag)) {
                        // For example, <usercomments total="25"> sets totalComments to 25; this
                        // total drives the paging checks in the scroll callbacks.
                        totalComments = Integer.parseInt(parser.getAttributeValue(null, "total"));
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    values.put(tag.toLowerCase(), parser.getText());
                } else if (eventType == XmlPullParser.END_TAG && "usercomment".equalsIgnoreCase(parser.getName())) {
                    // one comment is complete once its closing tag is reached
                    comments.add(new UserComment((String) values.get("username"), (String) values.get("comment"),
                            Integer.parseInt((String) values.get("rate")), (String) values.get("ratetime")));
                }
                parser.next();
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Resets the progress to 0 so that the reused dialog starts empty on the next download.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.setProgress(0);
        }
    }

    /**
     * Copies the stream into tmp.part in 1 KB chunks and posts a progress message of type 1000,
     * with total and current byte counts, after each chunk. totalBytes is the entity's content
     * length, which is negative when the server did not report one. It returns true only if
     * unpacking produced o.lwp, p.png and n.txt.
     */
    boolean saveDownload(InputStream is, long totalBytes) {
        int current = 0;
        FileOutputStream fos = null;
        try {
            if (!DrawUtils.ensureDirectoryExists(WallpaperEngine.lwpDir, true) || !DrawUtils.ensureDirectoryExists(WallpaperEngine.tempDir, true)) return false;
            String dir = WallpaperEngine.tempDir;
            File file = new File(dir + "/tmp.part");
            // Removes any partial file left by an earlier attempt before writing.
            file.delete();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // Stops when read returns 0 or -1. A cancel is checked before writing, so the chunk
            // read after a cancel is dropped.
            while ((read = is.read(buffer)) > 0) {
                if (cancelled) {
                    break;
                }
                fos.write(buffer, 0, read);
                current += read;
                Message msg = progressHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1000);
                bundle.putLong("total", totalBytes);
                bundle.putLong("current", current);
                msg.setData(bundle);
                progressHandler.sendMessage(msg);
            }
            fos.close();
            fos = null;
            // Old outputs are deleted first so that the exists() checks below can only pass for
            // files from this archive.
            if (!cancelled) {
                // unpack the archive and check that all expected files came out
                File lwp = new File(dir + "/o.lwp");
                lwp.delete();
                File preview = new File(dir + "/p.png");
                preview.delete();
                File name = new File(dir + "/n.txt");
                name.delete();
                DrawUtils.unzipArchive(file.getAbsolutePath(), dir);
                file.delete();
                return lwp.exists() && preview.exists() && name.exists();
            } else {
                file.delete();
                return false;
            }
        } catch (Exception e) {
            Log.e("OSLW2.5.3", "OSLWDownload.saveContent exception:" + e.toString());
            return false;
        } finally {
            // Both streams are closed here; after a normal finish fos is null, and the resulting
            // exception is ignored.
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Synchronized with the loadingMore flag so that concurrent scroll callbacks start at most one
     * refresh thread; this method sets the flag but never clears it.
     */
    synchronized void loadMoreComments() {
        if (!loadingMore) {
            loadingMore = true;
            commentLoader.setVisibility(View.VISIBLE);
            new Thread(null, refreshTask, "MagentoBackground").start();
        }
    }

    /**
     * Hands the text to RateSubmitTask on its own thread so that the network call stays off the UI
     * thread.
     */
    static void submitInBackground(OSLWDetail detail, String text) {
        new Thread(null, new RateSubmitTask(detail, text), "MagnetoBackground").start();
    }

    /**
     * Must run on the UI thread after lwpInfo is filled. It swaps the loading view for the detail
     * view, binds every widget and listener, and starts the image load. It also inflates the
     * dialog bodies that onCreateDialog uses.
     */
    static void setupDetailView(OSLWDetail detail) {
        detail.setTitle(detail.lwpInfo.getString("name"));
        detail.loadingContainer.setVisibility(View.GONE);
        detail.detailContainer.setVisibility(View.VISIBLE);
        detail.installed = DrawUtils.hasStoredKey(detail.lwpInfo.getString("lwpkey"));
        detail.avatarView = (ImageView) detail.findViewById(R.id.avatar);
        TextView nameView = (TextView) detail.findViewById(R.id.lwpname);
        TextView ownerView = (TextView) detail.findViewById(R.id.lwpowner);
        TextView soundView = (TextView) detail.findViewById(R.id.lwpsound);
        TextView touchView = (TextView) detail.findViewById(R.id.lwptouch);
        TextView animateView = (TextView) detail.findViewById(R.id.lwpanimate);
        TextView usedView = (TextView) detail.findViewById(R.id.lwpused);
        TextView rateCountView = (TextView) detail.findViewById(R.id.lwpratecount);
        TextView slCountView = (TextView) detail.findViewById(R.id.lwpslcount);
        RatingBar rating = (RatingBar) detail.findViewById(R.id.lwprating);
        try {
            // The average rating is ratepoint / ratecount; for example 45 / 10 gives 4.5 stars. A
            // missing or non-numeric value leaves the bar's default.
            rating.setRating(Float.parseFloat(detail.lwpInfo.getString("ratepoint"))
                    / Float.parseFloat(detail.lwpInfo.getString("ratecount")));
        } catch (Exception e) {
        }
        detail.detailScroll = (ScrollView) detail.findViewById(R.id.detailview);
        detail.commentList = (ListView) detail.findViewById(R.id.commentview);
        detail.noCommentView = (TextView) detail.findViewById(R.id.nocomment);
        detail.dmcaView = (TextView) detail.findViewById(R.id.lwpdmca);
        detail.dmcaView.setText(Html.fromHtml("<a href=\"http://www.lwpsite.example/dmca_policy.jsp\">Copyright Infringement Notification</a>"));
        detail.dmcaView.setMovementMethod(LinkMovementMethod.getInstance());
        detail.commentList.setOnScrollListener(detail);
        Button aboutButton = (Button) detail.findViewById(R.id.lwpabout);
        Button commentButton = (Button) detail.findViewById(R.id.lwpcomment);
        Button fromOwnerButton = (Button) detail.findViewById(R.id.lwpfromowner);
        aboutButton.setOnClickListener(new DetailAboutTabListener(detail, aboutButton, commentButton));
        commentButton.setOnClickListener(new DetailCommentTabListener(detail, aboutButton, commentButton));
        detail.avatarView.setOnClickListener(new DetailOwnerClickListener(detail));
        fromOwnerButton.setOnClickListener(new DetailOwnerClickListener(detail));
        View myReview = detail.findViewById(R.id.myreview);
        detail.ratingBar = (RatingBar) detail.findViewById(R.id.myrate);
        detail.ratingBar.setOnRatingBarChangeListener(new DetailRateChangeListener(detail));
        TextView descView = (TextView) detail.findViewById(R.id.lwpdesc);
        detail.previewView = (ImageView) detail.findViewById(R.id.lwppreview);
        detail.openDeleteView = detail.findViewById(R.id.butopendelete);
        detail.installView = detail.findViewById(R.id.butinstall);
        Button installButton = (Button) detail.findViewById(R.id.lwpinstall);
        Button openButton = (Button) detail.findViewById(R.id.lwpopen);
        Button editButton = (Button) detail.findViewById(R.id.lwpedit);
        Button shareButton = (Button) detail.findViewById(R.id.lwpshare);
        Button deleteButton = (Button) detail.findViewById(R.id.lwpdelete);
        detail.previewView.setOnClickListener(new DetailPreviewClickListener(detail));
        installButton.setOnClickListener(new DetailInstallClickListener(detail));
        openButton.setOnClickListener(new DetailOpenClickListener(detail));
        editButton.setOnClickListener(new DetailEditClickListener(detail));
        shareButton.setOnClickListener(new DetailShareClickListener(detail));
        deleteButton.setOnClickListener(new DetailDeleteClickListener(detail));
        if (WallpaperEngine.standalone) {
            editButton.setVisibility(View.GONE);
        }
        nameView.setText(detail.lwpInfo.getString("name"));
        String desc = detail.lwpInfo.getString("description");
        descView.setText(desc == null || desc.length() <= 0 ? detail.getString(R.string.nodesc) : desc);
        ownerView.setText(detail.lwpInfo.getString("username"));
        // Each feature label shows only when its flag is exactly "1".
        soundView.setVisibility("1".equals(detail.lwpInfo.getString("sound")) ? View.VISIBLE : View.GONE);
        touchView.setVisibility("1".equals(detail.lwpInfo.getString("touch")) ? View.VISIBLE : View.GONE);
        animateView.setVisibility("1".equals(detail.lwpInfo.getString("animate")) ? View.VISIBLE : View.GONE);
        // Groups digits, so a usecount of 1234567 shows as "1,234,567"; an unparsable count shows
        // as 0.
        NumberFormat format = new DecimalFormat("#,###,###");
        int useCount = 0;
        try {
            useCount = Integer.parseInt(detail.lwpInfo.getString("usecount"));
        } catch (Exception e) {
        }
        usedView.setText(format.format(useCount));
        rateCountView.setText(detail.lwpInfo.getString("ratecount"));
        slCountView.setText(detail.lwpInfo.getString("slcount"));
        // Only an installed wallpaper can be reviewed, opened or deleted; otherwise only the
        // install row is shown.
        if (detail.installed) {
            myReview.setVisibility(View.VISIBLE);
            detail.openDeleteView.setVisibility(View.VISIBLE);
            detail.installView.setVisibility(View.GONE);
        } else {
            myReview.setVisibility(View.GONE);
            detail.openDeleteView.setVisibility(View.GONE);
            detail.installView.setVisibility(View.VISIBLE);
        }
        new Thread(null, new DetailImageLoadRunnable(detail), "MagnetoBackground").start();
        LayoutInflater inflater = LayoutInflater.from(detail);
        // These views are inflated once and reused as the bodies of dialogs 3, 5 and 6, so those
        // dialogs must not be created before this runs.
        detail.saveAsView = inflater.inflate(R.layout.savedlg, null);
        detail.saveNameEdit = (EditText) detail.saveAsView.findViewById(R.id.saveastext);
        detail.loginView = inflater.inflate(R.layout.login, null);
        detail.loginUserEdit = (EditText) detail.loginView.findViewById(R.id.loginuser);
        detail.loginPasswordEdit = (EditText) detail.loginView.findViewById(R.id.loginpswd);
        detail.commentView = inflater.inflate(R.layout.postcomment, null);
        detail.commentEdit = (EditText) detail.commentView.findViewById(R.id.comment);
        // The footer holds the spinner that loadMoreComments shows; it also adds one to the list's
        // item count, which the scroll checks rely on.
        detail.commentFooter = inflater.inflate(R.layout.loading, null);
        detail.commentList.addFooterView(detail.commentFooter);
        detail.commentLoader = detail.commentFooter.findViewById(R.id.loader);
        detail.commentAdapter = new CommentAdapter(detail);
        detail.commentList.setAdapter(detail.commentAdapter);
    }

    /**
     * Runs on a worker thread and fetches page commentPage into a new list. The page number
     * advances only when parsing succeeds, so a failed page is requested again next time. Other
     * exceptions are swallowed without setting loadFailed. listUpdater is posted from finally in
     * every case.
     */
    static void loadComments(OSLWDetail detail) {
        try {
            detail.loadFailed = false;
            detail.comments = new ArrayList();
            InputStream is = DrawUtils.openUrlStream("http://android.lwpsite.example/lwp_phone_commentlist.jsp?k="
                    + detail.lwpInfo.getString("lwpkey") + "&p=" + detail.commentPage);
            if (is == null) {
                detail.loadFailed = true;
            } else if (detail.parseComments(is)) {
                detail.commentPage++;
            }
        } catch (Exception e) {
        } finally {
            detail.runOnUiThread(detail.listUpdater);
        }
    }

    /**
     * Reads both fields and sends them as form parameters in an HTTPS POST. loginResult holds
     * whatever parseXmlToMap returns, and loginResultRunnable then handles it on the UI thread.
     */
    static void login(OSLWDetail detail) {
        String user = detail.loginUserEdit.getText().toString();
        String password = detail.loginPasswordEdit.getText().toString();
        List params = new ArrayList(2);
        params.add(new BasicNameValuePair("username", user));
        params.add(new BasicNameValuePair("password", password));
        detail.loginResult = DrawUtils.parseXmlToMap(DrawUtils.openPostStream("https://android.lwpsite.example/lwp_phone_login.jsp", params));
        detail.runOnUiThread(detail.loginResultRunnable);
    }

    /**
     * Runs on a worker thread and copies each detail field from the parsed response into a new
     * lwpInfo bundle, keyed by the same names. When the response cannot be parsed, loadFailed is
     * set and any previous lwpInfo is kept. detailCheckTask is posted in both cases.
     */
    static void loadDetail(OSLWDetail detail) {
        String url = "http://android.lwpsite.example/lwp_phone_getwpdetail.jsp?k=" + detail.lwpKey;
        detail.loadFailed = false;
        Hashtable values = DrawUtils.parseXmlToMap(DrawUtils.openUrlStream(url));
        if (values != null) {
            detail.lwpInfo = new Bundle();
            detail.lwpInfo.putString("lwpkey", detail.lwpKey);
            detail.lwpInfo.putString("name", (String) values.get("name"));
            detail.lwpInfo.putString("category", (String) values.get("category"));
            detail.lwpInfo.putString("share", (String) values.get("share"));
            detail.lwpInfo.putString("suitage", (String) values.get("suitage"));
            detail.lwpInfo.putString("usecount", (String) values.get("usecount"));
            detail.lwpInfo.putString("ratepoint", (String) values.get("ratepoint"));
            detail.lwpInfo.putString("ratecount", (String) values.get("ratecount"));
            detail.lwpInfo.putString("host", (String) values.get("host"));
            detail.lwpInfo.putString("preview", (String) values.get("preview"));
            detail.lwpInfo.putString("createtime", (String) values.get("createtime"));
            detail.lwpInfo.putString("width", (String) values.get("width"));
            detail.lwpInfo.putString("height", (String) values.get("height"));
            detail.lwpInfo.putString("filesize", (String) values.get("filesize"));
            detail.lwpInfo.putString("memsize", (String) values.get("memsize"));
            detail.lwpInfo.putString("slcount", (String) values.get("slcount"));
            detail.lwpInfo.putString("version", (String) values.get("version"));
            detail.lwpInfo.putString("commentcount", (String) values.get("commentcount"));
            detail.lwpInfo.putString("usesec", (String) values.get("usesec"));
            detail.lwpInfo.putString("description", (String) values.get("description"));
            detail.lwpInfo.putString("hostid", (String) values.get("hostid"));
            detail.lwpInfo.putString("clusterid", (String) values.get("clusterid"));
            detail.lwpInfo.putString("username", (String) values.get("username"));
            detail.lwpInfo.putString("gender", (String) values.get("gender"));
            detail.lwpInfo.putString("birthdate", (String) values.get("birthdate"));
            detail.lwpInfo.putString("country", (String) values.get("country"));
            detail.lwpInfo.putString("registertime", (String) values.get("registertime"));
            detail.lwpInfo.putString("logintime", (String) values.get("logintime"));
            detail.lwpInfo.putString("avatarbig", (String) values.get("avatarbig"));
            detail.lwpInfo.putString("avatartbn", (String) values.get("avatartbn"));
            detail.lwpInfo.putString("sound", (String) values.get("sound"));
            detail.lwpInfo.putString("touch", (String) values.get("touch"));
            detail.lwpInfo.putString("animate", (String) values.get("animate"));
        } else {
            detail.loadFailed = true;
        }
        detail.runOnUiThread(detail.detailCheckTask);
    }

    /**
     * Hides the banner for premium users and reads the wallpaper key; loading begins later, in
     * onPostResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        bannerView = (SOMABanner) findViewById(R.id.BannerView);
        bannerView.b(Integer.parseInt("00000000"));
        bannerView.a(Integer.parseInt("00000000"));
        bannerView.b();
        if (WallpaperEngine.premium)
            bannerView.setVisibility(View.GONE);
        loadingContainer = findViewById(R.id.loader);
        detailContainer = findViewById(R.id.detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lwpKey = extras.getString("lwp");
        }
        paused = false;
    }

    /**
     * Starts the loader thread only on the first resume of this instance, so rotating back or
     * returning from another screen does not reload.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (backgroundThread == null) {
            backgroundThread = new Thread(null, new OSLWDetailRunnable(this), "MagnetBackgroud");
            backgroundThread.start();
        }
    }

    /**
     * paused is false while the activity is in the foreground and true once it has stopped.
     */
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    protected void onStop() {
        super.onStop();
        paused = true;
    }

    /**
     * Item ids 2, 3 and 4 are matched by onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 2, 0, R.string.help).setIcon(R.drawable.help);
        menu.add(0, 3, 0, R.string.tutorial).setIcon(R.drawable.tutorial);
        menu.add(0, 4, 0, R.string.share).setIcon(R.drawable.share);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                String helpMessage = getString(R.string.helpmsgmain);
                DrawUtils.showIconDialog(this, getString(R.string.help), R.drawable.help,
                        helpMessage + " 2.5.3" + "\nBuild 060.7111.147");
                break;
            case 3:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:sc-AY_TUESk")));
                break;
            // Offers a plain-text share through the system chooser.
            case 4: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.sharesubj));
                intent.putExtra(Intent.EXTRA_TEXT, getText(R.string.sharetext));
                startActivity(Intent.createChooser(intent, getText(R.string.sharetitle)));
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Maps ids to dialogs: 1 network error with retry or finish, 2 login introduction, 3 login
     * form, 4 download progress, 5 save-as name, 6 post comment. Any other id returns null.
     */
    public Dialog onCreateDialog(int dialogIndex) {
        Dialog dialog = null;

        switch (dialogIndex) {
            case 1:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.warning)
                        .setTitle(R.string.attention)
                        .setMessage(R.string.weberr)
                        .setPositiveButton(R.string.retry, new DetailRetryClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new FinishClickListener(this))
                        .create();
                break;
            case 2:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.about)
                        .setTitle(R.string.sylerix)
                        .setMessage(R.string.loginintro2)
                        .setPositiveButton(R.string.login, new ShowDialogClickListener(this))
                        .setNeutralButton(R.string.signup, new RegisterClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new CloseClickListener(this))
                        .create();
                break;
            case 3:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.option)
                        .setTitle(R.string.login)
                        .setView(loginView)
                        .setPositiveButton(android.R.string.ok,
                                new AccessClickListener(this))
                        .setNegativeButton(android.R.string.cancel,
                                new IgnoreClickListener(this))
                        .create();
                break;
            case 4:
                // The progress dialog is created once and reconfigured on every call, so
                // dismissProgressDialog can reset the same instance.
                if (progressDialog == null)
                    progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(getString(R.string.retrieve));
                progressDialog.setProgress(0);

                progressDialog.setOnCancelListener(new CancelListener(this));
                dialog = progressDialog;
                break;
            case 5:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.option)
                        .setTitle(R.string.saveastitle)
                        .setView(saveAsView)
                        .setPositiveButton(android.R.string.ok,
                                new DismissClickListener(this))
                        .setNegativeButton(android.R.string.cancel,
                                new NeutralClickListener(this)).create();
                break;
            case 6:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.option)
                        .setTitle(R.string.postcomment)
                        .setView(commentView)
                        .setPositiveButton(android.R.string.ok,
                                new SaveNameClickListener(this))
                        .setNegativeButton(android.R.string.cancel,
                                new ClearNameClickListener(this)).create();
                break;
        }
        return dialog;
    }

    /**
     * Requests more comments only when the list is shown from its first item, the last item is
     * visible and fewer items exist than totalComments. Example: 10 comments plus the footer give
     * totalItemCount 11 and lastItem 10; with a total of 25 and all 11 items visible, 10 + 1 - 1
     * equals 10, so another page is loaded.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0 && firstVisibleItem == 0) {
            int lastItem = totalItemCount - 1;
            if (lastItem < totalComments
                    && firstVisibleItem + visibleItemCount - 1 == lastItem) {
                loadMoreComments();
            }
        }
    }

    /**
     * When scrolling stops, an unknown total (-1) always triggers a load. Otherwise a load starts
     * when the list holds fewer items than the total and the last visible position is within 10 of
     * the end. Example: 21 items give limit 20; with the last visible item at 12 and a total of
     * 40, 20 < 40 and 8 < 10, so more comments are loaded.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                int limit = view.getCount() - 1;
                int total = totalComments;
                if (total < 0) {
                    loadMoreComments();
                } else if (limit < total && limit - last < 10) {
                    loadMoreComments();
                }
                break;
        }
    }
}
