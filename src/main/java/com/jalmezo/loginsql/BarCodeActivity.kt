/*
 * Shows a screen whose image button starts the ZXing scanner for all barcode formats and sends any
 * decoded text to DetailsActivity in the extra named result. Leaving the screen takes two back
 * presses within two seconds, and the toolbar home item counts as a press.
 */
package com.jalmezo.loginsql

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

class BarCodeActivity:AppCompatActivity() {
    /**
     * Set by a first back press and reset by a delayed task; while it is true, the next press
     * closes the activity.
     */
    private var doubleBackToExitPressedOnce=false
    override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bar_code)
        val qrButton=findViewById<ImageButton>(R.id.qr_button)
        qrButton.setOnClickListener {
            val integrator = IntentIntegrator(this)
            // Create a custom scanner configuration
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            integrator.setOrientationLocked(true)
            integrator.setPrompt("لطفا دوربین گوشی خود را مقابل تصویر QR Code قرار دهید")
            integrator.setBeepEnabled(true)
            integrator.initiateScan()
        }
    }

    // Get the results:
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
        // parseActivityResult returns null for request codes that the integrator did not start; a
        // cancelled scan has null contents, so in both cases nothing is opened.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode,resultCode,data)
        if(result?.contents!=null)
        {
            val intent: Intent = Intent(this,DetailsActivity::class.java)
            intent.putExtra("result",result.contents)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home-> {onBackPressed()}
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true
    }

    override fun onBackPressed() {
        if(doubleBackToExitPressedOnce){
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce=true
        Toast.makeText(this,"دوباره دکمه برگشت را بزنید تا از برنامه خارج شوید.",Toast.LENGTH_SHORT).show()
        Handler(Looper.getMainLooper()).postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
    }

}
