/*
 * Wraps each server call of the app in a static method that packs its arguments into an AjaxParams
 * form and sends it through HttpRequest as a GET or POST. Every method follows the same path: fill
 * the form, read the endpoint path and the base_url string from the Context's resources, join
 * them, then pass the form, URL, the caller's Handler, a tag string and the isAlert flag to
 * HttpRequest. The class holds no state, so calls can be made in any order. Any numbers are turned
 * into decimal text before they are sent.
 */
package com.car.pool.service;

import android.content.Context;
import android.os.Handler;

import com.car.pool.R;
import com.car.pool.base.http.HttpRequest;

import net.tsz.afinal.http.AjaxParams;

/**
 * Helper class with only static members; a Context is still needed on every call because the URL
 * is rebuilt from string resources each time.
 */
public class CallService {

	/**
	 * Has no body; every member is static, so there is nothing to set up.
	 */
	public CallService() {
	}

	/**
	 * Sends the phone number under the key Id as a GET to the path in R.string.regist, the same
	 * path resource that regist posts to, tagged "getCode".
	 */
	public static void getCode(Context context, String Phone,
			Handler baseHandler, boolean isAlert) {
		AjaxParams params = new AjaxParams();
		params.put("Id", Phone);
		// The endpoint path and base_url are joined with plain string concatenation and no
		// separator, so any slash between them must already be part of one of the two resources;
		// every method below builds its URL the same way.
		String method = context.getResources().getString(R.string.regist);
		String url = context.getResources().getString(R.string.base_url)
				+ method;
		// The tag string passed with the Handler differs for each method here, except where noted,
		// so it can tell which request a reply came from.
		HttpRequest.get(context, "getCode", baseHandler, params, url, isAlert);
	}

	/**
	 * Posts Phone, Code and Password to the R.string.regist path, tagged "regist".
	 */
	public static void regist(Context context, String Phone, String Code,
			String Password, Handler baseHandler, boolean isAlert) {
		AjaxParams params = new AjaxParams();
		params.put("Phone", Phone);
		params.put("Code", Code);
		params.put("Password", Password);
		String method = context.getResources().getString(R.string.regist);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "regist", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts Phone and Password to the R.string.login path, tagged "login".
	 */
	public static void login(Context context, String Phone,
			String Password, Handler baseHandler, boolean isAlert) {
		AjaxParams params = new AjaxParams();
		params.put("Phone", Phone);
		params.put("Password", Password);
		String method = context.getResources().getString(R.string.login);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "login", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Sends an empty form, so the GET goes out with no query parameters.
	 */
	public static void getAllCity(Context context, Handler baseHandler, boolean isAlert){
		AjaxParams params = new AjaxParams();
		String method = context.getResources().getString(R.string.cityData);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getAllCity", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts the seven profile fields, keyed by the same names as the parameters, to
	 * R.string.saveUserInfo; null arguments are handed to AjaxParams as they are.
	 */
	public static void saveUserInfo(Context context, Handler baseHandler, String Id, String NickName,
			String RealName, String HeadUrl, String City, String CurrentPosition, String Driverlicense, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		params.put("NickName", NickName);
		params.put("RealName", RealName);
		params.put("HeadUrl", HeadUrl);
		params.put("City", City);
		params.put("CurrentPosition", CurrentPosition);
		params.put("Driverlicense", Driverlicense);
		String method = context.getResources().getString(R.string.saveUserInfo);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "saveUserInfo", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Pages through a member's carpool orders; the keys member, page and size are all lower case
	 * here, unlike several later methods.
	 */
	public static void getCarPoolOrder(Context context, Handler baseHandler, String member, int page, int size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("member", member);
		// Integer-plus-empty-string turns the number into its decimal text, so page 3 is sent as
		// "3" and size 20 as "20".
		params.put("page", page+"");
		params.put("size", size+"");
		String method = context.getResources().getString(R.string.carpoolingList);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getCarPoolOrder", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Builds the same three lower-case keys as getCarPoolOrder but targets
	 * R.string.successCarpoolList.
	 */
	public static void successCarpoolList(Context context, Handler baseHandler, String member, int page, int size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("member", member);
		params.put("page", page+"");
		params.put("size", size+"");
		String method = context.getResources().getString(R.string.successCarpoolList);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "successCarpoolList", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Fetches one carpool by its Id with a GET.
	 */
	public static void getCarPool(Context context, Handler baseHandler, String Id, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		String method = context.getResources().getString(R.string.getCarpool);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getCarPool", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Uses Member and Page with a capital letter but size in lower case; the server sees exactly
	 * these keys.
	 */
	public static void getActions(Context context, Handler baseHandler, String Member, int Page, int size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("Page", Page+"");
		params.put("size", size+"");
		String method = context.getResources().getString(R.string.action_list);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getActions", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Sends the same Member, Page and size form as getActions, only to the R.string.joinActivity
	 * path and as a GET.
	 */
	public static void joinActivity(Context context, Handler baseHandler, String Member, int Page, int size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("Page", Page+"");
		params.put("size", size+"");
		String method = context.getResources().getString(R.string.joinActivity);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "joinActivity", baseHandler, params, url, isAlert);
	}
	
	/**
	 * The userId argument goes out under the key Member, alongside the activity Id.
	 */
	public static void getActionDetails(Context context, Handler baseHandler, String Id, String userId, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		params.put("Member", userId);
		String method = context.getResources().getString(R.string.getActionDetails);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getActionDetails", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts the activity Id and Member to R.string.iwant.
	 */
	public static void iWant(Context context, Handler baseHandler, String Id, String Member, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		params.put("Member", Member);
		String method = context.getResources().getString(R.string.iwant);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "iWant", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Sends Id and Member as a GET rather than a POST to R.string.stopAction.
	 */
	public static void stopAction(Context context, Handler baseHandler, String Id, String Member, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		params.put("Member", Member);
		String method = context.getResources().getString(R.string.stopAction);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "stopAction", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts ten text fields for a new carpool; all values, including SeatNumber and SinglePrice,
	 * are taken as strings, so any formatting of numbers is up to the caller.
	 */
	public static void newCarOrder(Context context, Handler baseHandler, String Car, String Member,
			String StartPoint, String EndPoint, String Distance, String DepartureDate,
			String SeatNumber, String SinglePrice, String LineDescription, String LinkPhone, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Car", Car);
		params.put("Member", Member);
		params.put("StartPoint", StartPoint);
		params.put("EndPoint", EndPoint);
		params.put("Distance", Distance);
		params.put("DepartureDate", DepartureDate);
		params.put("SeatNumber", SeatNumber);
		params.put("SinglePrice", SinglePrice);
		params.put("LineDescription", LineDescription);
		params.put("LinkPhone", LinkPhone);
		
		String method = context.getResources().getString(R.string.new_carpool);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "newCarOrder", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts a new activity; the time argument is sent under the key DepartureDate, not under a key
	 * named time.
	 */
	public static void newActionOrder(Context context, Handler baseHandler, String Member,
			String Name, String Picture, String Address, String Content, 
			String time, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("Name", Name);
		params.put("Picture", Picture);
		params.put("Address", Address);
		params.put("Content", Content);
		params.put("DepartureDate", time);
		String method = context.getResources().getString(R.string.save_action);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "newActionOrder", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Lists comments for ObjectMember; Page and Size both start with a capital here.
	 */
	public static void getCommentList(Context context, Handler baseHandler, String ObjectMember, 
			int Page, int Size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("ObjectMember", ObjectMember);
		params.put("Page", Page+"");
		params.put("Size", Size+"");
		String method = context.getResources().getString(R.string.myComment);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getCommentList", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Fetches one car by Id with a GET.
	 */
	public static void getCarInfo(Context context, Handler baseHandler, String Id, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		String method = context.getResources().getString(R.string.getCarInfo);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getCarInfo", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts Member, Name, Picture and Description to R.string.carsave, tagged "carsave".
	 */
	public static void carsave(Context context, Handler baseHandler, String Member
			, String Name, String Picture, String Description, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("Name", Name);
		params.put("Picture", Picture);
		params.put("Description", Description);
		
		String method = context.getResources().getString(R.string.carsave);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "carsave", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts the same four fields as carsave plus Id to the R.string.carupdate path, and passes the
	 * tag "carsave" rather than a tag of its own.
	 */
	public static void carupdate(Context context, Handler baseHandler, String Member
			, String Name, String Picture, String Description, String id, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("Name", Name);
		params.put("Picture", Picture);
		params.put("Description", Description);
		params.put("Id", id);
		
		String method = context.getResources().getString(R.string.carupdate);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "carsave", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts Id and Member to R.string.deleteCar.
	 */
	public static void deleteCar(Context context, Handler baseHandler, String Id,
			String Member, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("Id", Id);
		
		String method = context.getResources().getString(R.string.deleteCar);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "deleteCar", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Always asks for page 1 with a page size of 100, so a single call returns at most the first
	 * 100 cars the server lists for that member.
	 */
	public static void getCarList(Context context, Handler baseHandler, String Member,
			 boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("Page", "1");
		params.put("Size", "100");
		
		String method = context.getResources().getString(R.string.getCarList);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getCarList", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts the new SeatNumber as text for the carpool Id.
	 */
	public static void updateSeatNumber(Context context, Handler baseHandler, String Id,
			String SeatNumber, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		params.put("SeatNumber", SeatNumber);
		
		String method = context.getResources().getString(R.string.updateSeatNumber);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "updateSeatNumber", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Posts only Id; no seat count is passed to R.string.updateRemainSeatNumber.
	 */
	public static void updateRemainSeatNumber(Context context, Handler baseHandler, String Id,
			 boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		
		String method = context.getResources().getString(R.string.updateRemainSeatNumber);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "updateRemainSeatNumber", baseHandler, params, url, isAlert);
	}
	
	/**
	 * ObjectType is an int sent as its decimal text, for example 2 becomes "2"; the code does not
	 * check which values are valid.
	 */
	public static void comment(Context context, Handler baseHandler, String Commentor,
			String CommentContent, String ObjectId, int ObjectType, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Commentor", Commentor);
		params.put("CommentContent", CommentContent);
		params.put("ObjectId", ObjectId);
		params.put("ObjectType", ObjectType+"");
		
		String method = context.getResources().getString(R.string.comment);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "comment", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Fetches account data for Id with a GET.
	 */
	public static void getAccount(Context context, Handler baseHandler, String Id, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		
		String method = context.getResources().getString(R.string.getAccount);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getAccount", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Searches carpools by start, end and date; the request tag is "searchList", which differs
	 * from the method name.
	 */
	public static void searchText(Context context, Handler baseHandler, String StartPoint,
			String EndPoint, String DepartureDate, int Page, int size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("StartPoint", StartPoint);
		params.put("EndPoint", EndPoint);
		// DepartureDate is trimmed before sending, so " 08:00 " goes out as "08:00"; a null
		// DepartureDate throws a NullPointerException here, before any request is made.
		params.put("DepartureDate", DepartureDate.trim());
		params.put("Page", Page+"");
		params.put("size", size+"");
		
		String method = context.getResources().getString(R.string.searchList);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "searchList", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Sends only Page and size, with no member or filter, to R.string.newCarpool.
	 */
	public static void newCarpool(Context context, Handler baseHandler, int Page,
			int size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		
		params.put("Page", Page+"");
		params.put("size", size+"");
		
		String method = context.getResources().getString(R.string.newCarpool);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "newCarpool", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Builds the same Page and size form as newCarpool but sends it to R.string.newestActivity.
	 */
	public static void newestActivity(Context context, Handler baseHandler, int Page,
			int size, boolean isAlert){
		AjaxParams params = new AjaxParams();
		
		params.put("Page", Page+"");
		params.put("size", size+"");
		
		String method = context.getResources().getString(R.string.newestActivity);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "newestActivity", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Has no isAlert parameter and always passes true to HttpRequest.get; the page key is lower
	 * case.
	 */
	public static void getRideList(Context context, Handler baseHandler, int Page){
		AjaxParams params = new AjaxParams();
		params.put("page", Page+"");
		
		String method = context.getResources().getString(R.string.ride_list);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getRideList", baseHandler, params, url, true);
	}
	
	/**
	 * Always passes true for isAlert; Start and End are sent under the keys StartPoint and
	 * EndPoint.
	 */
	public static void saveRide(Context context, Handler baseHandler, String Member, 
			String Start, String End, String RequestTime, String Description, 
			String LinkPhone){
		AjaxParams params = new AjaxParams();
		params.put("Member", Member);
		params.put("StartPoint", Start);
		params.put("EndPoint", End);
		params.put("RequestTime", RequestTime);
		params.put("Description", Description);
		params.put("LinkPhone", LinkPhone);
		
		String method = context.getResources().getString(R.string.saveRide);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "saveRide", baseHandler, params, url, true);
	}
	
	/**
	 * Uses the short lower-case keys start, end, requestTime and page, unlike the StartPoint and
	 * EndPoint keys of searchText and saveRide.
	 */
	public static void searchRide(Context context, Handler baseHandler, String StartPoint,
			String EndPoint, String requestTime, int Page, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("start", StartPoint);
		params.put("end", EndPoint);
		params.put("requestTime", requestTime);
		params.put("page", Page+"");
		String method = context.getResources().getString(R.string.searchRide);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "searchRide", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Fetches one ride request by Id with a GET.
	 */
	public static void getRideDetails(Context context, Handler baseHandler, String Id, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", Id);
		
		String method = context.getResources().getString(R.string.ride_details);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "getRideDetails", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Sends sno as decimal text with a GET to R.string.update.
	 */
	public static void update(Context context, Handler baseHandler, int sno, boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("sno", sno+"");
		
		String method = context.getResources().getString(R.string.update);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.get(context, "update", baseHandler, params, url, isAlert);
	}
	
	/**
	 * Appending an empty string turns a null id into the four-letter text "null" instead of
	 * passing null to AjaxParams; any other id is sent unchanged.
	 */
	public static void deleteCarpool(Context context, Handler baseHandler, String id,
			boolean isAlert){
		AjaxParams params = new AjaxParams();
		params.put("Id", id + "");
		
		String method = context.getResources().getString(R.string.deleteCarpool);

		String url = context.getResources().getString(R.string.base_url)
				+ method;
		HttpRequest.post(context, "deleteCarpool", baseHandler, params, url, isAlert);
	}
}
