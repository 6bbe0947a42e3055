package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class MenuJobsTest
{
	static void dump( SLView v, String ind )
	{
		if( !v.isVisible() ) return;
		String t = "";
		if( v instanceof SLTextView ) t = " '" + ((SLTextView)v).getText() + "'";
		System.out.println( ind + v.getClass().getSimpleName() + " pos=" + v.mDrawPos.x + "," + v.mDrawPos.y + " size=" + v.getSize().x + "," + v.getSize().y + t );
		for( SLView c : v.getChildList() ) dump( c, ind + "  " );
	}

	static void dumpAll( Dq1 app ) throws Exception
	{
		java.lang.reflect.Field f = SLGameCtrl.class.getDeclaredField( "mpViewList" );
		f.setAccessible( true );
		SLView[] l = (SLView[])f.get( app );
		System.out.println( "==== dump" );
		for( SLView v : l ) dump( v, "" );
	}

	static void tapView( GameDriver d, SLView v )
	{
		d.tap( v.mDrawPos.x + v.getSize().x * v.mDrawScale.x / 2, v.mDrawPos.y + v.getSize().y * v.mDrawScale.y / 2 );
	}

	@Test
	public void scratch() throws Exception
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		d.waitFrames( 5 );
		d.shot( "field" );
		tapView( d, app.mpUIView );
		d.waitFrames( 10 );
		d.shot( "menu" );
		dumpAll( app );
		Command c = app.mpCommand;
		tapView( d, c.mpUi[0] );
		d.waitFrames( 10 );
		d.shot( "items" );
		dumpAll( app );
	}
}
