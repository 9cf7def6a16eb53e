// Stand-in for the card-terminal SDK (no registry here serves its 3.x API): its log level.
package com.stripe.stripeterminal.log

enum class LogLevel { VERBOSE }
