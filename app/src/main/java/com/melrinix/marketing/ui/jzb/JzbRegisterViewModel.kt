/*
 * View model for the jzb register screens, adding nothing to BaseViewModel.
 */
package com.melrinix.marketing.ui.jzb

import com.mx.draberex.ui.BaseViewModel

class JzbRegisterViewModel : BaseViewModel()
