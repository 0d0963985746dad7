package com.fenralia.app.nav2

import androidx.appcompat.app.AppCompatActivity

open class AppHome21Style : AppCompatActivity()
