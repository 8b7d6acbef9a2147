/*
 * Data holder whose field secuencia is read and written by Gson under the JSON key "body".
 */
package com.example.mysql.Estructura;

import com.google.gson.annotations.SerializedName;

public class CSolicitud {
    @SerializedName("body")
    public String secuencia;
}
