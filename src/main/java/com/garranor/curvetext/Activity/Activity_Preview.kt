/*
 * Shows the images saved in a fixed pictures folder in a swipeable pager and lets the user share,
 * set as, or delete the current image. onCreate applies the theme and checks storage permission,
 * then inflates the binding and calls loadImages. loadImages fills files on the IO dispatcher and
 * builds the pager on the main thread. The position field tracks the current page, and the delete,
 * share and set-as handlers all use it as an index into files. Deletion first tries a direct file
 * delete; if that fails on API 30 or later, it asks the user for consent through MediaStore, and
 * onActivityResult finishes the job under request code 3300.
 */
package com.garranor.curvetext.Activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.adapters.ImagePagerAdapter
import databinding.ActivityPreviewBinding
import com.garranor.curvetext.R
import ads.InterstitialAdHelper
import settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.locale.LocaleHelper
import helpers.ThemeHelper
import comparator.FileComparator
import java.io.File
import java.util.Arrays

class Activity_Preview : AppCompatActivity(){
    /**
     * Set in onCreate only after the permission check passes, so every later binding!! assumes
     * onCreate did not finish early.
     */
    var binding: ActivityPreviewBinding? = null
    /**
     * Sorted folder listing; position indexes into this array.
     */
    var files: Array<File>? = null
    /**
     * Becomes true after any successful deletion; onBackPressed reads it to return result 4646 to
     * the caller.
     */
    var deleted = false
    /**
     * Index of the page on screen: seeded from the "position" extra, then updated by the pager's
     * scroll listener.
     */
    var position: Int? = null
    private var imagePath: String? = " "
    /**
     * Assigned this in onCreate; setImageAs uses it as the toast context.
     */
    private var context: Context? = null



    /**
     * Collects only the URIs that lack write permission for the calling pid and uid, then launches
     * the system confirmation for them. The outcome returns through onActivityResult. Any
     * exception becomes a "something wrong" toast.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    @TargetApi(30)
    private fun requestDelete(uriData: List<Uri>) {
        try {
            val uriList: MutableList<Uri> = ArrayList()
            val resolver = contentResolver
            for (uri in uriData) {
                // Only URIs the app cannot already write go into the delete request.
                if (checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                    uriList.add(uri)
                }
            }
            val pi = MediaStore.createDeleteRequest(resolver, uriList).getIntentSender()
            // Request code 3300 must match the branch in onActivityResult that completes the
            // deletion.
            startIntentSenderForResult(pi, 3300, null, 0, 0, 0)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs from onCreate and again after each deletion. The start page and image path come from
     * intent extras. The folder is listed on IO, and the adapter is built on Main. The loading
     * view is hidden in every case.
     */
    private fun loadImages() {

        position = 0
        try {
            // Falls back to 0 when the extra is absent.
            position = intent.getIntExtra("position", 0)
        } catch (ignored: Exception) {
        }

        imagePath = try {
            intent.getStringExtra("imageView")
        } catch (ignored: Exception) {
            " "
        }

        binding!!.loadingView.visibility = View.VISIBLE
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Resolves to <external storage root>/Pictures/Curve Text on Photos/.
                val fullPath = Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_PICTURES + "/Curve Text on Photos/"
                val targetDirector = File(fullPath)
                // listFiles returns null when the folder is missing or unreadable; the
                // isNullOrEmpty check below treats that case the same as an empty folder.
                files = targetDirector.listFiles()
            }
            withContext(Dispatchers.Main) {
                if (files.isNullOrEmpty()) {
                    // With nothing to show, the screen goes through the normal back flow, ad
                    // included.
                    onBackPressed()
                } else {
                    try {
                        // Sorting happens before the adapter is built and before position is used,
                        // so each index refers to the sorted order.
                        Arrays.sort(files!!, FileComparator.INSTANCE)
                        val adapter = ImagePagerAdapter(this@Activity_Preview, files)
                        binding!!.viewPager.adapter = adapter
                        binding!!.viewPager.currentItem = position!!

                        binding!!.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrolled(
                                position1: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {
                                // ViewPager reports the leftmost visible page here, so position
                                // briefly lags during a swipe and equals the shown page once
                                // scrolling settles.
                                position = position1
                            }

                            override fun onPageSelected(position1: Int) {
                            }

                            override fun onPageScrollStateChanged(state: Int) {}
                        })

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
                binding!!.loadingView.visibility = View.GONE
            }
        }
    }


    /**
     * Needs binding inflated first; each button delegates to one handler.
     */
    private fun setupListeners() {
        binding!!.setAsButton.setOnClickListener { onSetAsClick(it) }

        binding!!.deleteButton.setOnClickListener { showDeleteDialog(it) }

        binding!!.backButton.setOnClickListener { onBackClick(it) }

        binding!!.shareButton.setOnClickListener { onShareUriClick(it) }
    }


    private fun onSetAsClick(view: View) {
        setImageAs()
    }


    private fun showDeleteDialog(view: View) {
        // Not cancelable, so only Yes or No closes the dialog.
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setTitle(resources.getString(R.string.deleted))
        builder.setMessage(resources.getString(R.string.do_you_delete))
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.yes)) { di, i -> confirmDelete(di, i) }
        builder.setNegativeButton(resources.getString(R.string.no)) { di, i -> cancelDelete(di, i) }
        builder.create().show()
    }

    /**
     * Acts on files[position]. Example: with position 2, the third file in sorted order is
     * deleted, its MediaStore row is removed by path, and the pager reloads at page 2.
     */
    private fun confirmDelete(di: DialogInterface, i: Int) {
        di.dismiss()

        val path = files!![position!!].absolutePath
        val file = File(path)
        FileProvider.getUriForFile(this, "com.garranor.curvetext.provider", file)
        // Calls the override below, which returns false when the file is missing, cannot be
        // deleted, or throws.
        if (deleteFile(file.absolutePath)) {
            deleted = true
            // Removes the media row whose DATA column equals the path, so the gallery index drops
            // the image as well.
            contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "=?",
                arrayOf<String>(file.absolutePath)
            )
            Toast.makeText(
                this,
                resources.getString(R.string.deleted),
                Toast.LENGTH_SHORT
            ).show()
            // Reloading reads position from the intent, so it is set to the page the user was on.
            intent.putExtra("position", position!!)
            loadImages()
        } else {
            // Direct delete failed, so the path is mapped to its MediaStore id. check throws when
            // getMediaId returns 0 (no row), and the catch turns that into a toast. Below API 30,
            // this branch only builds the URI.
            try {
                val contentUris: MutableList<Uri> = java.util.ArrayList()
                val rowUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.getContentUri("external"),
                    getMediaId(file.absolutePath, this).also { check(it != 0L) }
                )

                contentUris.add(rowUri)
                if (Build.VERSION.SDK_INT >= 30) {
                    requestDelete(contentUris)
                }
            } catch (ignored: java.lang.Exception) {
                Toast.makeText(this, resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun cancelDelete(di: DialogInterface, i: Int) {
        di.dismiss()
    }


    private fun onBackClick(view: View) {
        onBackPressed()
    }


    /**
     * Maps the current file to a content URI through the app's FileProvider authority. Receiving
     * apps cannot read raw file paths from here.
     */
    private fun onShareUriClick(view: View) {
        val path = position?.let { files?.get(it)?.absolutePath ?: "" }
        val file = path?.let { File(it) }
        val data = file?.let { FileProvider.getUriForFile(this, "com.garranor.curvetext.provider", it) }
        sendShareIntent(this, data!!)
    }


    /**
     * ACTION_ATTACH_DATA with a read grant lets the chosen app (wallpaper, contact photo and so
     * on) open the content URI. Failures show a toast.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun setImageAs() {

        try {

            val path = files!![position!!].absolutePath

            val data = FileProvider.getUriForFile(
                this,
                "com.garranor.curvetext.provider",
                File(path)
            )
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            intent.setDataAndType(data, "image/*")
            intent.putExtra("mimeType", "image/*")
            startActivity(Intent.createChooser(intent, getString(R.string.set_us)))
        } catch (e: java.lang.Exception) {
            Toast.makeText(
                context,
                resources.getString(R.string.something_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Sends the image stream together with a promotional text line that includes the app's store
     * link. If no chooser can start, the exception is swallowed without feedback.
     */
    private fun sendShareIntent(context: Context, image: Uri) {

        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "image/*"
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            context.resources.getString(R.string.created_by) + "\n" + "https://play.google.com/store/apps/details?" + "id=" + context.packageName
        )
        sendIntent.putExtra(Intent.EXTRA_STREAM, image)


        try {
            context.startActivity(
                Intent.createChooser(sendIntent, context.resources.getString(R.string.you_have_selected))
            )

        } catch (ex: java.lang.Exception) {

        }


    }

    override fun attachBaseContext(newBase: Context) {
        // The locale is wrapped before super.attachBaseContext so the activity's resources resolve
        // in the chosen language.
        val context = LocaleHelper.applyLocale(newBase)
        super.attachBaseContext(context)
    }

    /**
     * Queries the external files table for rows whose DATA equals filePath. The loop keeps the
     * last matching _ID. The result is 0 when the cursor is null or no row matches, and callers
     * treat 0 as not found.
     */
    @SuppressLint("Recycle")
    fun getMediaId(filePath: String, context: Context): Long {
        val selection = MediaStore.Images.ImageColumns.DATA + "=?"
        val projection = arrayOf(MediaStore.Images.ImageColumns._ID)
        val cursor = context.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selection,
            arrayOf(filePath),
            null
        )
        var id: Long = 0
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)).toLong()
            }
            cursor.close()
        }
        return id
    }

    /**
     * Overrides Context.deleteFile to take an absolute path rather than a private file name. It
     * returns false rather than throwing.
     */
    override fun deleteFile(path: String): Boolean {
        try {
            val file = File(path)
            return if (!file.exists()) {
                return false
            } else {
                return file.delete()
            }
        } catch (ex: Exception) {
            return false

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // A result other than RESULT_OK (the user declined) leaves the files and the flag
            // untouched.
            3300 -> if (resultCode == RESULT_OK) {
                try {
                    // Uses the same position as the dialog that started the request. It then
                    // clears the row by path, marks deleted, and reloads at that page.
                    val path = files!![position!!].absolutePath
                    val file = File(path)
                    deleted = true
                    contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns.DATA + "=?",
                        arrayOf<String>(file.absolutePath)
                    )

                    Toast.makeText(
                        this,
                        resources.getString(R.string.deleted),
                        Toast.LENGTH_SHORT
                    ).show()

                    intent.putExtra("position", position!!)
                    loadImages()

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            else -> {}
        }

    }

    override fun onBackPressed() {
        // Closing always waits for the interstitial. Either a dismiss or a failure finishes the
        // activity, and both set 4646 when something was deleted. onAdShowed does nothing.
        InterstitialAdHelper.getInstance()!!.showInterstitialAd(
            this,
            onDismiss = {
                if (deleted) {
                    setResult(4646)
                }
                finish()
            },
            onAdShowed = {},
            onAdFailed = {
                if (deleted) {
                    setResult(4646)
                }
                finish()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and night mode are set before super.onCreate so the inflated views pick them up. A
        // failure here leaves the default theme.
        try {
            if (ThemeHelper.isDarkMode(this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                setTheme(R.style.AppThemeDark)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                setTheme(R.style.AppTheme)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)
        context = this
        // Check If Permission Is Allowed Or Not
        if (!AppSettings.hasStoragePermission(this)) {
            Toast.makeText(
                this, resources.getString(R.string.allow_permission),
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        binding = ActivityPreviewBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)

        loadImages()


        setupListeners()

    }

    /**
     * Re-applies a saved language on each resume. Errors are ignored so the resume always
     * proceeds.
     */
    override fun onResume() {

        try {
            if (LocaleHelper.getSavedLanguage(this) != null) {
                LocaleHelper.applyLocale(this)
            }
        }catch (ex: Exception){
            ex.message
        }

        super.onResume()
    }
}
