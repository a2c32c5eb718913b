/*
 * Drives the welcome screen: a background video on a TextureView, a language spinner and a next
 * button, all wired to WelcomeViewModel. Spinner selections go to viewModel.selectLanguage, and
 * the view model's live data flows back to set the spinner position and rebind texts through a
 * wrapped context. A next-button value disables the button and triggers a locale change. Back
 * presses are routed through the view model, and real back navigation happens only when a
 * Transition event returns.
 */
package com.norvino.smartboxbeneficiary.views.welcome.activities

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setPaddingDimension
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.language.spinner.LanguageSpinnerAdapter
import com.norvino.smartboxbeneficiary.language.welcome.WelcomeViewModel
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.utilities.Utils
import com.norvino.smartboxbeneficiary.system.utilities.VideoBackgroundPlayer
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import org.jetbrains.anko.singleLine

class WelcomeActivity : BaseNorvinoBehaviourActivity<WelcomeViewModel>() {

    /**
     * Created lazily on first use in setupViews, then paused in onPause, played in onResume and
     * stopped in onDestroy.
     */
    private val videoHelper by lazy {
        VideoBackgroundPlayer()
    }

    private lateinit var languageAdapter: LanguageSpinnerAdapter

    private fun setupLanguageSpinner() {
        val languageSpinner = findViewById<Spinner>(ResourceIds.welcome_language_spinner)
        languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Feeds the chosen position to the view model, whose selected-item live data then
                // rebinds the texts and spinner.
                viewModel.selectLanguage(position)
                // Child 0 is taken as the view showing the current selection. Its right padding
                // grows by arrow width plus arrow margin, so 8 + 24 + 12 px gives 44, truncated to
                // Int.
                val views = parent?.getChildAt(0)
                views?.findViewById<TextView>(ResourceIds.language_spinner_text)?.apply {
                    // leave room on the right for the spinner arrow
                    this.setPaddingDimension(
                        right = (paddingRight + this@WelcomeActivity.resources.getDimension(R.dimen.spinner_arrow_width) + this@WelcomeActivity.resources.getDimension(
                            R.dimen.spinner_arrow_right
                        )).toInt()
                    )
                    singleLine = true
                    this.ellipsize = TextUtils.TruncateAt.END
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        findViewById<Button>(ResourceIds.welcome_next_button).run {
            // Each click is mapped to Unit, so the view model receives a plain click stream.
            viewModel.bindNextButton(this.clicks().map { Unit })
        }
    }

    private fun setupLanguageAdapter() {
        languageAdapter = LanguageSpinnerAdapter(applicationContext, R.layout.spinner_item, viewModel.getLanguages())
        findViewById<Spinner>(ResourceIds.welcome_language_spinner).apply {
            this.adapter = languageAdapter
        }
    }

    /**
     * Observes models and binds callbacks to the view model.
     */
    private fun observeViewModel() {
        viewModel.getButtonValue().observe(this, Observer {
            it ?: return@Observer
            findViewById<Button>(ResourceIds.welcome_next_button).apply {
                // Disabled so repeated taps cannot start another locale change; onResume enables
                // it again.
                this.isEnabled = false
                LocaleManager.selectedLocale?.let {
                    viewModel.wrapContext(this@WelcomeActivity)
                    viewModel.changeLocale(it)
                }
            }
        })

        viewModel.getSelectedItemLive().observe(this, Observer {
            it ?: return@Observer
            findViewById<Spinner>(ResourceIds.welcome_language_spinner).apply {
                if (selectedItemPosition != it) setSelection(it) // else onItemSelected sets the same value again, endlessly
                // Texts are read through the context returned by wrapContext, so they come from
                // that context's resources rather than the activity's own.
                viewModel.wrapContext(this@WelcomeActivity).let { context ->
                    bindTexts(context)
                }
            }
        })

        viewModel.selectLanguage(LocaleManager.getSelectedIndex())
    }

    private fun setupViews() {
        setContentView(R.layout.activity_welcome)

        supportActionBar?.hide()
        findViewById<TextureView>(ResourceIds.welcome_video).apply {
            videoHelper.bindTexture(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Order matters here. The layout must exist before the finders in later steps run, and the
        // spinner listener is attached before its adapter is set.
        setupViews()
        setupLanguageSpinner()
        setupLanguageAdapter()
        observeViewModel()
        viewModel.selectLanguage(LocaleManager.getSelectedIndex())
    }

    override fun onDestroy() {
        super.onDestroy()

        videoHelper.stop()
    }

    override fun onPause() {
        super.onPause()
        videoHelper.pause()
    }

    override fun onResume() {
        super.onResume()

        // Re-enables the button that the button-value observer disabled, and resyncs the spinner
        // to the view model's current language index.
        findViewById<Button>(ResourceIds.welcome_next_button).isEnabled = true
        findViewById<Spinner>(ResourceIds.welcome_language_spinner).setSelection(viewModel.getCurrentLanguageIndex())
        videoHelper.play()
    }

    private fun bindTexts(context: Context) {
        findViewById<TextView>(ResourceIds.welcome_title).text = String.format(
            context.getString(R.string.welcome_picker_title),
            context
        )
        findViewById<TextView>(ResourceIds.welcome_next_button).text = context.getString(R.string.welcome_button)
        findViewById<TextView>(ResourceIds.welcome_tagline).apply {
            text = context.getString(R.string.tagline)
            // The pixel dimension is converted to a dp number and assigned as the text size, which
            // TextView reads as sp.
            textSize = Utils.pxToDp(context.resources.getDimension(R.dimen.tagline_size).toInt()).toFloat()
        }
        findViewById<TextView>(ResourceIds.welcome_text).apply {
            text = context.getString(R.string.hello)
        }
    }

    /**
     * Does not call super; the view model decides what happens, and createEventHandler performs
     * the real back navigation.
     */
    override fun onBackPressed() {
        viewModel.onContinue()
    }

    companion object {

    }

    override fun onError(error: AppError) {

    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // Calls the base class back handling directly, bypassing the override above that
                // hands back presses to the view model.
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    /**
     * Obtained through ViewModelProviders scoped to this activity, so the instance survives
     * configuration changes.
     */
    override fun createViewModel(): WelcomeViewModel =
        ViewModelProviders.of(this).get(WelcomeViewModel::class.java)
}
