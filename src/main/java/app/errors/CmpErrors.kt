package app.errors

import net.norrorel.sdk.common.CmpError

data object TimeoutError : CmpError

data object ParseErrorCode : CmpError

data object ErrorCode : CmpError
