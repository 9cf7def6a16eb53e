package com.soldalor.printer

import javax.inject.Inject

/** The receipt printer's helper; the card-reader payment only needs it constructed. */
class Post80PrinterHelper @Inject constructor()
