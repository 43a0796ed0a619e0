/*
 * Builds the validator for the notary screen's four text inputs by pairing each EditText from the
 * binding with a rule and an error string. The pairs go in one list that PriorityValidator
 * receives with the context. The file name input has two entries: one rejects empty text and one
 * rejects forbidden characters.
 */
package com.dalnenex.router.ui.fragments.notary

import android.content.Context
import android.widget.EditText

import com.dalnenex.router.R
import com.dalnenex.router.databinding.FragmentNotaryDetailsBinding
import com.dalnenex.router.validation.BaseValidationModel
import com.dalnenex.router.validation.common.strategy.CharContainsValidationStrategy
import com.dalnenex.router.validation.common.strategy.EmptyNumberValidationStrategy
import com.dalnenex.router.validation.common.strategy.EmptyTextValidationStrategy
import com.dalnenex.router.validation.common.strategy.LengthMinLimitValidator
import com.dalnenex.router.validation.validators.DataValidator
import com.dalnenex.router.validation.validators.PriorityValidator

class NotaryScreenValidatorCreator(binding: FragmentNotaryDetailsBinding, private val context: Context) {

    private val pinCode: EditText = binding.pinCode
    private val notaryPages: EditText = binding.notaryPages
    private val notaryPagesAfter: EditText = binding.notaryPagesAfter
    private val notaryFileName: EditText = binding.notaryFileName

    fun createValidatorModel(): DataValidator {

        // One string feeds both the character check and the error text, so changing
        // DISSALLOWED_SYMBOLS updates both together.
        val listCharactersToValidate = DISSALLOWED_SYMBOLS.toCharArray()
        val symbolsValidationStrategy = CharContainsValidationStrategy(listCharactersToValidate)
        val notificationError = context.getString(R.string.notary_details_validation_symbols, DISSALLOWED_SYMBOLS)

        // Pages uses a number-empty rule, while pages-after uses a text-empty rule.
        val validationModels = mutableListOf(
                BaseValidationModel(pinCode, LengthMinLimitValidator(PIN_CODE_LENGTH), R.string.notary_details_validation_pincode),
                BaseValidationModel(notaryPages, EmptyNumberValidationStrategy(), R.string.notary_details_validation_pages),
                BaseValidationModel(notaryPagesAfter, EmptyTextValidationStrategy(), R.string.notary_details_validation_pages_after),
                BaseValidationModel(notaryFileName, EmptyTextValidationStrategy(), R.string.notary_details_validation_filename),
                BaseValidationModel(notaryFileName, symbolsValidationStrategy, R.string.notary_details_validation_symbols, notificationError)

        )

        return PriorityValidator(context, validationModels)
    }

    companion object {

        /**
         * After Kotlin escapes, the set is < > : " / \ | ? * and is checked only in the file name.
         */
        private const val DISSALLOWED_SYMBOLS = "<>:\"/\\|?*"
        private const val PIN_CODE_LENGTH = 4
    }
}
