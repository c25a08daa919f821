package com.caltavan.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.b.b.k;

/**
 * Multipart request for creating or editing a business, with an optional cover image.
 */
public class BusinessUploadRequest<T>
  extends ApiRequest<T>
{
  private k entityBuilder = k.i();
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
    
    // The body is built once in the constructor, so later field changes are not sent.
    buildMultipartEntity();
  }
  
  private void buildMultipartEntity()
  {
    // The cover image part is added only when a file is given.
    if (this.coverImage != null) {
      this.entityBuilder.a("cover_image", this.coverImage);
    }
    Charset charset = org.apache.http.b.b.i_2.b;
    // Free-text fields are sent as UTF-8 plain text so non-ASCII characters survive.
    this.entityBuilder.f("business_name", this.businessName, org.apache.http.b.a.a("text/plain", charset));
    this.entityBuilder.f("address", this.address, org.apache.http.b.a.a("text/plain", charset));
    // Categories are always sent as an empty JSON array.
    this.entityBuilder.e("categories", "[]");
    this.entityBuilder.e("opening_hours", this.openingHours);
    this.entityBuilder.f("description", this.description, org.apache.http.b.a.a("text/plain", charset));
    this.entityBuilder.f("phone", this.phone, org.apache.http.b.a.a("text/plain", charset));
    this.entityBuilder.f("website", this.website, org.apache.http.b.a.a("text/plain", charset));
    this.entityBuilder.f("facebook_url", this.facebookUrl, org.apache.http.b.a.a("text/plain", charset));
    this.entityBuilder.f("instagram_url", this.instagramUrl, org.apache.http.b.a.a("text/plain", charset));
    this.entityBuilder.f("email", this.email, org.apache.http.b.a.a("text/plain", charset));
    this.entityBuilder.e("lat", String.valueOf(this.latitude));
    this.entityBuilder.e("lng", String.valueOf(this.longitude));
    // delete_picture is sent only when true, as "1".
    if (this.deletePicture) {
      this.entityBuilder.e("delete_picture", "1");
    }
    this.entityBuilder.n(org.apache.http.b.b.f_2.BROWSER_COMPATIBLE);
    
    // The boundary and charset set below apply to the whole body.
    this.entityBuilder.m();
    
    this.entityBuilder.k("xx");
    
    this.entityBuilder.l(Charset.forName("UTF-8"));
  }
  
  @Override
  public byte[] l()
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      // An IO failure is ignored and returns the bytes written so far, possibly none.
      this.entityBuilder.g().writeTo(bos);
    }
    catch (IOException e) {}
    return bos.toByteArray();
  }
  
  @Override
  public String m()
  {
    // The content type includes the multipart boundary, so it must come from the same builder as
    // the body.
    return this.entityBuilder.g().getContentType().getValue();
  }
}
