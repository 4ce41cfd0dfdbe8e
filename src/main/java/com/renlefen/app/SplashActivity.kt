/*
 * Forwards straight to MainTabBarActivity with no extras, then finishes so the splash leaves the
 * back stack.
 */
package com.renlefen.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity(Intent(this, MainTabBarActivity::class.java))
        finish()
    }
}
