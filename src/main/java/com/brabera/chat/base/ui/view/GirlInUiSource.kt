package com.brabera.chat.base.ui.view

/** The girl side's dating UI config. */
class GirlInUiSource : ManInUiSource(2)
