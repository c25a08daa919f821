/*
 * Uploads a business profile as a multipart form on top of ApiRequest's envelope handling and
 * callbacks. The constructor stores every field and then fills one MultipartEntityBuilder. getBody
 * and getBodyContentType each build an entity from that same builder, so the body and its
 * Content-Type header share the fixed boundary.
 */
package com.caltavan.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class BusinessUploadRequest<T>
  extends ApiRequest<T>
{
  /**
   * Filled once in the constructor and built afresh on each getBody or getBodyContentType call.
   */
  private MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
  private final File coverImage;
  private String businessName;
  private String phone;
  private String address;
  private String description;
  private double latitude;
  private double longitude;
  private String openingHours;
  private String website;
  private String facebookUrl;
  private String instagramUrl;
  private String email;
  private boolean deletePicture;
  
  public BusinessUploadRequest(Context appContext, String url, HttpMethod method, ResponseParser<T> parser, SuccessCallback<T, String> successCallback, ErrorCallback errorCallback, File coverImage, String businessName, String address, String phone, String description, double latitude, double longitude, String openingHours, String email, String website, String facebookUrl, String instagramUrl, boolean deletePicture)
  {
    super(appContext, url, method, parser, successCallback, errorCallback);
    this.coverImage = coverImage;
    this.businessName = businessName;
    this.phone = phone;
    this.address = address;
    this.description = description;
    this.latitude = latitude;
    this.longitude = longitude;
    this.openingHours = openingHours;
    this.email = email;
    this.website = website;
    this.facebookUrl = facebookUrl;
    this.instagramUrl = instagramUrl;
    this.deletePicture = deletePicture;
    
    // Runs last, because the builder reads the fields assigned above.
    buildMultipartEntity();
  }
  
  private void buildMultipartEntity()
  {
    // The cover image is optional; without it no cover_image part is sent.
    if (this.coverImage != null) {
      this.entityBuilder.addBinaryBody("cover_image", this.coverImage);
    }
    // Free-text fields are tagged UTF-8; categories, opening_hours, lat and lng use the library's
    // default text type.
    Charset charset = MIME.UTF8_CHARSET;
    this.entityBuilder.addTextBody("business_name", this.businessName, ContentType.create("text/plain", charset));
    this.entityBuilder.addTextBody("address", this.address, ContentType.create("text/plain", charset));
    // Categories are always sent as an empty JSON array.
    this.entityBuilder.addTextBody("categories", "[]");
    this.entityBuilder.addTextBody("opening_hours", this.openingHours);
    this.entityBuilder.addTextBody("description", this.description, ContentType.create("text/plain", charset));
    this.entityBuilder.addTextBody("phone", this.phone, ContentType.create("text/plain", charset));
    this.entityBuilder.addTextBody("website", this.website, ContentType.create("text/plain", charset));
    this.entityBuilder.addTextBody("facebook_url", this.facebookUrl, ContentType.create("text/plain", charset));
    this.entityBuilder.addTextBody("instagram_url", this.instagramUrl, ContentType.create("text/plain", charset));
    this.entityBuilder.addTextBody("email", this.email, ContentType.create("text/plain", charset));
    // String.valueOf gives Java's double form, so 45.5 becomes "45.5" but 0.0001 becomes "1.0E-4".
    this.entityBuilder.addTextBody("lat", String.valueOf(this.latitude));
    this.entityBuilder.addTextBody("lng", String.valueOf(this.longitude));
    // The flag is sent only when true; false sends no delete_picture part at all.
    if (this.deletePicture) {
      this.entityBuilder.addTextBody("delete_picture", "1");
    }
    this.entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    
    this.entityBuilder.setLaxMode();
    
    // With a fixed boundary, the separately built entities for the header and the body always
    // agree.
    this.entityBuilder.setBoundary("xx");
    
    this.entityBuilder.setCharset(Charset.forName("UTF-8"));
  }
  
  @Override
  public byte[] getBody()
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      this.entityBuilder.build().writeTo(bos);
    }
    catch (IOException e) {}
    return bos.toByteArray();
  }
  
  @Override
  public String getBodyContentType()
  {
    // The value carries the boundary, as in multipart/form-data; boundary=xx.
    return this.entityBuilder.build().getContentType().getValue();
  }
}
