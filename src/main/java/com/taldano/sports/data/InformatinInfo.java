/*
 * Three plain String fields, describe, time and image, all null until assigned.
 */
package com.taldano.sports.data;

public class InformatinInfo {
    
    public String describe;

    public String time;
    
    public String image;
    
}
