/*
 * Consent screen that shows an agreement text from a string resource as HTML. When the agree
 * button is tapped, it stores true under the flag key that HomeFragment checks, then closes.
 * HomeFragment opens it through createIntent while that flag is still false, so the stored flag is
 * the only link between the two.
 */
package com.renlefen.app.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import app.common.PreferenceStore
import app.injection.ActivityComponent
import kotterknife.bindView
import com.renlefen.R
import com.renlefen.app.BaseActivity
import javax.inject.Inject

class GDPRComplianceActivity : BaseActivity() {

    private val agreeButton: Button by bindView(R.id.gdpr_agree_button)
    private val contentText: TextView by bindView(R.id.gdpr_text_content)


    @Inject
    protected lateinit var storage: PreferenceStore


    override fun inject(component: ActivityComponent) {

        component.injectGdprCompliance(this)
    }

    override val layoutId: Int get() {
        return  R.layout.activity_gdprcompliance
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.agreeButton.setOnClickListener { v ->
            this.storage.save(HomeFragment.PREFERENCE_HAS_SHOWN_GDPR_WARNING, true)
            finish()
        }

        // The resource text is wrapped in html and body tags before parsing; API 24 and later use
        // compact mode, older versions use the single-argument fromHtml.
        val htmlString = "<html><head></head><body>" + getString(R.string.gdpr_agreement_text) + "</body></html>"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.contentText.text = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT)
        } else {
            this.contentText.text = Html.fromHtml(htmlString)
        }
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, GDPRComplianceActivity::class.java)
        }
    }
}
