package com.google.firebase

/** Transformer handed along with an event; kind says which encoding it stands for. */
class c_2(@JvmField val kind: Int)
