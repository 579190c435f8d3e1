/*
 * Fetches and decrypts the remote one-key-login configuration and picks which of two login
 * implementations becomes current. loadSdkConfig signs appId, the SDK version and a seconds
 * timestamp with HMAC-SHA256 keyed by appKey, posts them, hex-decodes the reply, and decrypts it
 * with AES-CBC using a key and IV derived from appKey. It then walks the JSON array of provider
 * entries: each entry initialises syLogin or cmccLogin once and may set currentLogin. Fetches are
 * throttled to one per minute through lastCheckTime, and appId, appKey and context must be set
 * before calling.
 */
package onekey.login

import android.content.Context
import app.login.OneKeyLoginProvider
import app.login.onekey.CmccOneKeyLogin
import com.qiniu.qlogin_core.IOneKeyLogin
import com.qiniu.qlogin_core.inner.QLogUtil
import com.qiniu.qlogin_core.inner.QOneKeyException
import com.qiniu.qlogin_core.inner.http.HttpClient
import com.qiniu.qlogin_core.inner.mode.SDKInfo
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Arrays
import java.util.Formatter
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class OneKeyLoginInner {
    var context: Context? = null

    /**
     * Milliseconds of the last fetch; while currentLogin is non-null, calls within 60 seconds of
     * it return early.
     */
    var lastCheckTime: Long = 0

    var currentLogin: IOneKeyLogin? = null

    var syLogin: IOneKeyLogin = OneKeyLoginProvider()

    var cmccLogin: IOneKeyLogin = CmccOneKeyLogin()

    var appId: String = ""
    var appKey: String = ""


    private val lock = ReentrantLock()

    suspend fun checkAppConfig() = loadSdkConfig()

    companion object {
        // Provider name of currentLogin after the latest completed load, shared by all instances.
        var currentProvider: String = "chuanglan"

        suspend fun OneKeyLoginInner.loadSdkConfig() {

            if (appId.isEmpty()) {
                throw QOneKeyException(10001016, "appid isEmpty")
            }
            val ts = System.currentTimeMillis()

            // Example: last fetch at 100000 ms and a call at 150000 ms gives 50000 < 60000, so
            // nothing is fetched; the throttle applies only once a provider has been chosen.
            if (currentLogin != null && ts - lastCheckTime < 60_000) {
                QLogUtil.d("checkAppConfig return")
                return
            }
            // Stamped before the request, so a failing request still counts as a check for the
            // next minute when currentLogin already exists.
            lastCheckTime = ts
            val sdkVersion = "1.0.3"
            // The server receives seconds, and the signed text must carry the same value.
            val timestamp = ts / 1000
            val signText = "app_id=$appId&sdk_version=$sdkVersion&timestamp=$timestamp"
            val params = JSONObject()
            params.put("sdk_version", sdkVersion)
            params.put("app_id", appId)
            params.put("timestamp", timestamp)
            var signature = ""
            try {
                val secretKeySpec = SecretKeySpec(appKey.toByteArray(), "HmacSHA256")
                val mac: Mac = Mac.getInstance("HmacSHA256")
                mac.init(secretKeySpec)
                val sig: ByteArray = mac.doFinal(signText.toByteArray())
                val formatter = Formatter()
                for (b in sig)
                    formatter.format("%02x", b)
                // Upper-case hex of the HMAC; if signing throws, the empty string is sent as sign.
                signature = formatter.toString().uppercase()
                formatter.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            params.put("sign", signature)
            val endpoint = System.getProperty("qlogin.server.url", "https://ums-api.example/") + "v1/verification/init"
            val resp = HttpClient.post(endpoint, params.toString())

            val data = resp.data
            val len = data.length


            //byte 数组
            val encBytes = ByteArray(len / 2)
            var hexIndex = 0
            // Each pair of hex characters becomes one byte, so a 64-character reply yields 32
            // bytes.
            while (hexIndex < len) {
                encBytes[hexIndex / 2] =
                    ((Character.digit(data.get(hexIndex), 16) shl 4) + Character.digit(
                        data.get(hexIndex + 1),
                        16
                    )).toByte()
                hexIndex += 2
            }

            // AES key and IV are the two halves of the upper-case MD5 hex of the app key
            val digest = MessageDigest.getInstance("MD5")
            val bytes: ByteArray = digest.digest(appKey.toByteArray(charset("UTF-8")))
            val keyHex = StringBuilder(bytes.size * 2).apply {
                for (b in bytes) {
                    append(String.format("%02X", b))
                }
            }.toString().uppercase()
            // The 32-character MD5 hex splits into 16 characters for the key and 16 for the IV;
            // their character bytes, not the hex values, are used, giving a 16-byte AES key.
            val key = keyHex.substring(0, 16)
            val iv = keyHex.substring(16)

            val cipher: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE, SecretKeySpec(
                    key.toByteArray(), "AES"
                ), IvParameterSpec(iv.toByteArray())
            )

            val decrypted = cipher.doFinal(encBytes)

            // NoPadding leaves any padding in place, so the last byte is read as a pad count;
            // values outside 1 to 16 strip nothing.
            var padLength = decrypted[decrypted.size - 1]
            if (padLength < 1 || padLength > 16) {
                padLength = 0
            }
            val finalString = String(Arrays.copyOfRange(decrypted, 0, decrypted.size - padLength))


            QLogUtil.d("httpResp")

            val configArray = JSONArray(finalString)
            val sdkCount: Int = configArray.length()
            for (i in 0 until sdkCount) {
                val sdkJson = configArray.get(i) as JSONObject

                val sdkInfo = SDKInfo()
                sdkInfo.provider = sdkJson.optString("provider")
                sdkInfo.app_id = sdkJson.optString("app_id")
                sdkInfo.app_key = sdkJson.optString("app_key")
                sdkInfo.current = sdkJson.optBoolean("current")

                // Every entry whose provider differs from this name goes to cmccLogin.
                if (sdkInfo.provider == "chuanglan") {
                    // Each implementation is initialised only the first time it has no SDKInfo, so
                    // later entries cannot replace it.
                    if (syLogin.getSdkInfo() == null) {
                        syLogin.init(context!!, sdkInfo)
                        QLogUtil.d(" syOneKeyLogin.init(")
                    }

                    // If several entries are marked current, the last one in the array wins.
                    if (sdkInfo.current) {
                        currentLogin = syLogin
                        QLogUtil.d(" currentOneKeyLogin = syOneKeyLogin")
                    }
                } else {
                    if (cmccLogin.getSdkInfo() == null) {
                        cmccLogin.init(context!!, sdkInfo)
                        QLogUtil.d(" cmccOneKeyLogin.init(")
                    }

                    if (sdkInfo.current) {
                        currentLogin = cmccLogin
                        QLogUtil.d(" currentOneKeyLogin = cmccOneKeyLogin")
                    }
                }
            }

            // Throws if no entry has ever made a login current.
            currentProvider = currentLogin!!.getSdkInfo()?.provider.orEmpty()
        }
    }
}
