package com.zenvizo.xtreamproiptv.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.util.Log
import androidx.core.app.NotificationCompat
import app.data.PrefsStore.INSTANCE as PrefsStore
import com.zenvizo.xtreamproiptv.utils.ToastHelper.INSTANCE as ToastUtil
import com.p2p.meuapp.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Manages live stream recording.
 * Downloads the stream into a file and shows progress notifications.
 */
object RecordingManager {


    var stopRequested = false
    var notificationManager: NotificationManager? = null
    var secondaryNotificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private var builder: NotificationCompat.Builder? = null
    private var statusBuilder: NotificationCompat.Builder? = null

    var downloadStarted = false
    var timeoutTimer: CountDownTimer? = null
    var progressTimer: CountDownTimer? = null
    var retryCount = 0
    private var downloadFailed = false
    private var completed = false
    val maxRetries = 5
    private val tickCounter = longArrayOf(1L)
    var retryEnabled = false
    val notificationId = 12345  // ID of the recording progress notification

    /**
     * Formats the recording duration in seconds to hours, minutes, and seconds.
     *
     * @param durationInSeconds The duration of the recording in seconds.
     * @return A formatted string representing the duration in HH:MM:SS format.
     */
    @SuppressLint("DefaultLocale")
    fun formatDuration(durationInSeconds: Long): String {
        // Whole-second values only; for example 3725 gives 01:02:05, and hours are not capped at
        // 24.
        val hours = durationInSeconds / 3600
        val minutes = (durationInSeconds % 3600) / 60
        val seconds = durationInSeconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Lists the recording files saved in the default recording directory.
     */
    fun getRecordingFiles(): Array<File>? {
        // Get the directory where the recordings are stored (the one the recording dialog saves to)
        val directory = File(Environment.getExternalStorageDirectory(), "SampleIPTVPlayer/Recording")
        // Returns null if the directory does not exist or cannot be read, so callers must handle
        // null as well as an empty array.
        return directory.listFiles()
    }

    /**
     * Asynchronous task to handle downloading and recording streaming content.
     */
    class RecordingDownloadTask(
        val context: Context,
        originalFileName: String,
        val durationMillis: Long,
        val downloadUrl: String,
        val externalPath: String
    ) : AsyncTask<Void, Void, Void>() {
        private var outputStream: FileOutputStream? = null
        var fileName = originalFileName
            private set
        private var savePath = externalPath

        override fun onPreExecute() {
            super.onPreExecute()
            PrefsStore.setRecordingStatus(true)
            // A new recording (not a retry) starts with the stop flag, elapsed counter and
            // completed flag of the previous one cleared.
            if (!retryEnabled) {
                stopRequested = false
                tickCounter[0] = 1L
                completed = false
            }
            startRecording(context, durationMillis)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val url = URL(downloadUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.useCaches = false
                urlConnection.connect()

                // Check if the response code is OK
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    // If savePath is empty, use the default path
                    val directory: String = if (savePath.isEmpty()) {
                        val customDirectory = File(Environment.getExternalStorageDirectory(), "SampleIPTVPlayer/Recording")
                        if (!customDirectory.exists()) {
                            customDirectory.mkdirs() // Create the directory if it doesn't exist
                        }
                        // Set savePath to the custom directory path
                        savePath = customDirectory.absolutePath

                        customDirectory.absolutePath
                    } else {
                        savePath
                    }

                    // Check if file exists
                    val file = File("$directory/$fileName")
                    // Only a fresh recording gets renamed; a retry must reuse the existing file so
                    // the data is joined together.
                    if (file.exists() && !retryEnabled) {
                        // If file exists, prefix the filename with the current date and time
                        val currentDateTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
                        // fileName has a public getter, and onPostExecute passes it to the retry
                        // task, so the retry writes into the same renamed file.
                        fileName = "${currentDateTime}_$fileName"  // Modify the fileName directly
                        File("$directory/$fileName")
                    }

                    // Open an output stream to the file
                    outputStream = FileOutputStream("$directory/$fileName", true)  // Append mode
                    val outputStreamWriter = BufferedOutputStream(outputStream!!)
                    val inputStream = BufferedInputStream(urlConnection.inputStream)

                    val bufferSize = 1024
                    val data = ByteArray(bufferSize)
                    // Despite its name this is a wall-clock deadline: with durationMillis 60000
                    // started at time T, reading stops at the first read after T + 60000 ms.
                    val totalBytesToRead = System.currentTimeMillis() + durationMillis
                    downloadStarted = true
                    while (true) {
                        val bytesRead = inputStream.read(data)
                        // The deadline is only checked after a read returns, so a stalled stream
                        // can overrun it until the next chunk arrives or the read fails.
                        if (bytesRead == -1 || System.currentTimeMillis() >= totalBytesToRead) {
                            break
                        }
                        if (stopRequested) {
                            break // Exit the loop if stop is requested
                        }
                        // Reset retry count and retry enabled status
                        retryCount = 0
                        retryEnabled = false
                        // Write the downloaded data to the file
                        outputStreamWriter.write(data, 0, bytesRead)
                    }

                    // Close streams
                    outputStreamWriter.close()
                    inputStream.close()
                    // The copy ended normally, so onPostExecute reports the recording as completed.
                    PrefsStore.setRecordingStatus(false)
                }else{
                    Log.e("Recording", "Server returned HTTP ${urlConnection.responseCode} ${urlConnection.responseMessage}")
                    PrefsStore.setRecordingStatus(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                retryEnabled = true
                downloadStarted = false
                // The status stays true on failure, so onPostExecute takes the retry or fail
                // branch instead of reporting completion.
                PrefsStore.setRecordingStatus(true)
            }
            return null
        }


        override fun onPostExecute(result: Void?) {
            try {
               if (outputStream != null){
                   // Completion is reported when the copy loop has cleared the recording status.
                   if (!PrefsStore.isRecordingStatus()) {
                       updateStatus("completed")
                   } else {
                       if (retryEnabled) {
                           // retryCount is increased inside the delayed callback, so up to five
                           // retries are scheduled, each 10 seconds after the failure before it.
                           if (retryCount < maxRetries) {
                               retryEnabled = true
                               val handler = Handler()
                               handler.postDelayed({
                                   retryCount++
                                   ToastUtil.showAppToast("Retrying (${retryCount}/$maxRetries")
                                   RecordingDownloadTask(context, fileName, durationMillis, downloadUrl, externalPath).execute()
                               }, 10000) // 10 seconds delay for retry
                           } else {
                               ToastUtil.showAppToast("failed")
                               retryEnabled = false
                               downloadFailed = true
                               updateStatus("failed")
                           }
                       }
                   }
               } else if (retryEnabled) {
                   if (retryCount < maxRetries) {
                       retryEnabled = true
                       val handler = Handler()
                       handler.postDelayed({
                           retryCount++
                           ToastUtil.showAppToast("Retrying (${retryCount}/$maxRetries)")
                           RecordingDownloadTask(context, fileName, durationMillis, downloadUrl, externalPath).execute()
                       }, 10000) // 10 seconds delay for retry
                   } else {
                       retryEnabled = false
                       downloadFailed = true
                       updateStatus("failed")
                   }
               }



            } catch (e: Exception) {
                e.printStackTrace()
                downloadFailed = true
                updateStatus("failed")
            }
            super.onPostExecute(result)
        }


        /**
         * Stores the current recording status.
         *
         * @param status The new recording status to be stored.
         */
        fun sendStatus(status: String) {
            PrefsStore.setRecordingCurrentStatus(status)
        }

        private fun startRecording(context: Context, durationMillis: Long) {

            // Old progress and status notifications are cleared so that a retry does not leave a
            // stale "Failed" or progress entry behind.
            notificationManager?.cancelAll()
            secondaryNotificationManager?.cancelAll()
            // A retry does not show the start toast again, so the user sees "Recording Started"
            // only once per recording.
            if (!retryEnabled) {
                ToastUtil.showInfoToast("Recording Started")
            }
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            builder = NotificationCompat.Builder(context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // For Android Oreo and above, create a notification channel
                val channelId = "ksjadf87"
                val channelName = "Recording..."
                val channelImportance = NotificationManager.IMPORTANCE_LOW

                // Create the notification using Notification.Builder
                notification = Notification.Builder(context)
                    .setContentTitle("Recording")
                    .setContentText("Recording...")
                    .setSmallIcon(R.mipmap.mipmap0000)
                    .setChannelId(channelId)
                    .setProgress(100, 0, true)
                    .build()

                // Create the notification channel for Android Oreo and above
                val notificationChannel = NotificationChannel(channelId, channelName, channelImportance)
                notificationManager?.createNotificationChannel(notificationChannel)
                notificationManager?.notify(notificationId, notification)
            } else {
                // For older versions, use NotificationCompat.Builder
                builder!!.setContentTitle("Recording")
                builder!!.setProgress(100, 0, true)
                builder!!.setContentText("Recording...")
                builder!!.setSmallIcon(R.drawable.draw0222)
                notificationManager?.notify(notificationId, builder!!.build())
            }
            timeoutTimer?.cancel() // Cancel the previous timer if it's still running

            // Waits up to 20 seconds, checking each second, for doInBackground to set
            // downloadStarted before the progress timer is started.
            timeoutTimer = object : CountDownTimer(20000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Log.e("onTick", "Testing:$millisUntilFinished")
                    if (downloadStarted) {
                        Log.e("download started", "Testing:$millisUntilFinished")
                        // Cancelling here stops later ticks from starting a second progress timer.
                        cancel()
                        progressTimer?.cancel()
                        progressTimer = object : CountDownTimer(durationMillis, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // tickCounter is reset only when a new recording starts, so
                                // elapsed time keeps counting up across retries.
                                val elapsedTime = tickCounter[0]
                                tickCounter[0]++
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // For Android Oreo and above, use Notification.Builder
                                    notification = Notification.Builder(context)
                                        .setContentTitle("Recording.. ${formatDuration(elapsedTime)} - ${formatDuration(durationMillis / 1000)}")
                                        .setSmallIcon(R.mipmap.mipmap0000)
                                        .setChannelId("ksjadf87")
                                        .setSound(null, null)  // No sound for the notification
                                        .build()

                                    // Create and notify the notification channel for Android O and above
                                    val channelId = "ksjadf87"
                                    // Creating a channel that already exists with the same ID only
                                    // updates it, so doing this on every tick does not pile up
                                    // channels.
                                    val notificationChannel = NotificationChannel(
                                        channelId,
                                        "Recording...",
                                        NotificationManager.IMPORTANCE_LOW
                                    )
                                    notificationManager?.createNotificationChannel(notificationChannel)
                                    notificationManager?.notify(notificationId, notification)

                                } else {
                                    // For versions before Android Oreo
                                    builder?.setContentText("Recording..." + formatDuration(elapsedTime) + " - " + formatDuration(durationMillis / 1000))
                                    notificationManager?.notify(notificationId, builder!!.build())
                                }

                                // Clean up the notification and timer if completed
                                if (completed) {
                                    notificationManager?.cancelAll()
                                    progressTimer?.cancel()
                                }
                                sendStatus("processing")
                            }


                            override fun onFinish() {
                                notificationManager?.cancelAll()
                                progressTimer?.cancel()
                                // Once the duration has passed, the download loop is told to stop
                                // even if its own deadline has not yet been reached.
                                stopRequested = true // Set the stop flag
                            }
                        }.start()
                    }
                }

                override fun onFinish() {
                    cancel()
                    // Reports failure only if the download never started within 20 seconds and no
                    // further retry is pending.
                    if (!retryEnabled && downloadFailed) {
                        updateStatus("failed")
                    }
                }
            }.start()
        }

        // Function to update the status
        private fun updateStatus(status: String) {
            notificationManager?.cancelAll()
            progressTimer?.cancel() // Cancel the timer before sending the report

            // A final status notification with ID 456 is posted separately from the progress one
            // with ID notificationId, so cancelAll() on the progress manager does not remove it.
            val statusBuilder = NotificationCompat.Builder(context)
            statusBuilder.setSmallIcon(R.mipmap.mipmap0000)
            statusBuilder.setContentTitle("Live Recording")

            RecordingManager.statusBuilder = statusBuilder

            if (status == "completed") {
                sendStatus("completed")
                // Setting completed makes any progress tick still running cancel the notifications
                // and the timer.
                completed = true
                RecordingManager.statusBuilder?.setContentText("Download Completed")
                // retryEnabled also hides the outcome toasts while a retry is still in progress.
                if(!retryEnabled) {
                    ToastUtil.showInfoToast("Download Completed")
                }
            } else if (status == "failed") {
                sendStatus("failed")
                RecordingManager.statusBuilder?.setContentText("Download Failed")
                if(!retryEnabled) {
                    ToastUtil.showAppToast("Downloading Failed")
                }
            }else if (status == "stopped") {
                sendStatus("stopped")
                RecordingManager.statusBuilder?.setContentText("Downloading Stopped")
                if(!retryEnabled) {
                    ToastUtil.showAppToast("Downloading Stopped")
                }
            }

            // Post the final status through a separate notification manager
            secondaryNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val secondaryNotificationCreated = secondaryNotificationManager != null
            assert(secondaryNotificationCreated)
            secondaryNotificationManager?.notify(456, RecordingManager.statusBuilder?.build())
        }

    }
}
