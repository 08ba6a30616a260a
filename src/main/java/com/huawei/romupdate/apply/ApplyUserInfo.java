/*
 * Holds the applicant's contact details for buildUserJson, where the emailUser flag decides which
 * fields are sent: email alone when true, otherwise forum, qq and phone.
 */
package com.huawei.romupdate.apply;

public final class ApplyUserInfo
{
  private String name;
  private String forum;
  private String qq;
  private String phone;
  private String email;
  /**
   * Defaults to false, so a user sends forum, qq and phone unless this is set.
   */
  private boolean emailUser = false;

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final void setEmailUser(boolean emailUser)
  {
    this.emailUser = emailUser;
  }

  public final void setForum(String forum)
  {
    this.forum = forum;
  }

  public final String getForum()
  {
    return this.forum;
  }

  public final void setQq(String qq)
  {
    this.qq = qq;
  }

  public final String getQq()
  {
    return this.qq;
  }

  public final void setPhone(String phone)
  {
    this.phone = phone;
  }

  public final String getPhone()
  {
    return this.phone;
  }

  public final void setEmail(String email)
  {
    this.email = email;
  }

  public final boolean isEmailUser()
  {
    return this.emailUser;
  }

  public final String getEmail()
  {
    return this.email;
  }
}
