package com.brabera.chat.biz.input.emoticons.json

/** Json bean
 */
interface JsonModel
