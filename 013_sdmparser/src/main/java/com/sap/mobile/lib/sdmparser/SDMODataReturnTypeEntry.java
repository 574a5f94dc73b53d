package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Entry for a function import's return value. The collection id and schema are fixed in the
 * constructor, because the public setters below are overridden to do nothing. The result element
 * is the entry's only child, and property values are read below it.
 */
public class SDMODataReturnTypeEntry extends SDMODataEntry implements ISDMODataEntry
{
	private static final long serialVersionUID = -2512397164430875170L;

	/**
	 * The double quotes are part of the value.
	 */
	protected static final String _RETURNTYPE_COLLECTION = "\"_RETURN_TYPE_COLLECTION\"";

	/**
	 * In-memory schema that holds only the return's reference properties and one complex type. Its
	 * lookups ignore their argument.
	 */
	protected static class SDMODataReturnSchema extends SDMODataSchema implements ISDMLocalSchema
	{
		private static final long serialVersionUID = 4790123868265227431L;

		/**
		 * Exposes the schema's own property list rather than a copy, so properties added later
		 * through addProperty show up here.
		 */
		protected static class SDMODataReturnEntityType extends SDMODataEntityType
		{
			private static final long serialVersionUID = -5386542021745092154L;

			protected List<ISDMODataProperty> referenceProperties;

			public SDMODataReturnEntityType(List<ISDMODataProperty> referenceProperties)
			{
				this.referenceProperties = referenceProperties;
			}

			@Override
			public List<ISDMODataProperty> getProperties()
			{
				return referenceProperties;
			}
		}

		protected List<ISDMODataProperty> referenceProperties;
		protected SDMODataComplexType complexType;

		public SDMODataReturnSchema()
		{
			referenceProperties = new ArrayList<ISDMODataProperty>();
			complexType = new SDMODataComplexType();
		}

		public SDMODataReturnSchema(List<ISDMODataProperty> referenceProperties)
		{
			this(referenceProperties, new SDMODataComplexType());
		}

		public SDMODataReturnSchema(List<ISDMODataProperty> referenceProperties, SDMODataComplexType complexType)
		{
			this.referenceProperties = referenceProperties;
			this.complexType = complexType;
		}

		public void addProperty(ISDMODataProperty property)
		{
			referenceProperties.add(property);
		}

		/**
		 * Every collection id resolves to the same return entity type.
		 */
		@Override
		public SDMODataEntityType getEntityTypeForCollection(String collectionId)
		{
			return new SDMODataReturnEntityType(referenceProperties);
		}

		@Override
		public SDMODataComplexType getComplexType(String complexTypeReference)
		{
			return complexType;
		}

		@Override
		public void read(BufferedReader reader) throws SDMPersistenceException
		{
			try
			{
				// The count is one char, matching writer.write(int) in write.
				int propertiesCount = reader.read();
				for (int i = 0; i < propertiesCount; ++i)
				{
					SDMODataProperty property = new SDMODataProperty();
					property.read(reader);
					referenceProperties.add(property);
				}
				// the complex type is written once after all properties
				complexType.read(reader);
			}
			catch (IOException e)
			{
				throw new SDMPersistenceException(e);
			}
		}

		@Override
		public void write(BufferedWriter writer) throws SDMPersistenceException
		{
			try
			{
				// The order must match read: count, then each property, then the complex type.
				writer.write(referenceProperties.size());
				for (ISDMODataProperty property : referenceProperties)
				{
					property.write(writer);
				}
				complexType.write(writer);
			}
			catch (IOException e)
			{
				throw new SDMPersistenceException(e);
			}
		}
	}

	public SDMODataReturnTypeEntry()
	{
		super();
		// Calls super directly because this class's own setCollectionId does nothing.
		super.setCollectionId(_RETURNTYPE_COLLECTION);
	}

	public SDMODataReturnTypeEntry(SDMParserDocument document, ISDMODataFunctionImport functionImport, ISDMODataSchema schema)
	{
		this();
		if (document == null)
		{
			throw new IllegalArgumentException("Argument 'document' must not be null");
		}
		if (functionImport == null)
		{
			throw new IllegalArgumentException("Argument 'functionImport' must not be null");
		}
		if (schema == null)
		{
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		String returnType = functionImport.getReturnType();
		if (returnType == null)
		{
			throw new IllegalArgumentException("Argument 'functionImport' must contain the valid Return Type description");
		}
		ISDMODataFunctionImport.RETURNTYPE_ENUM returnTypeEnum = functionImport.getReturnTypeEnum();
		// The check ignores case. "Collection(NS.Addr)" becomes "NS.Addr", so the lookup and the
		// Type attribute use the element type.
		if (returnType.toUpperCase(Locale.ROOT).startsWith("COLLECTION("))
		{
			returnType = returnType.substring(returnType.indexOf("(") + 1, returnType.indexOf(")"));
		}
		List<ISDMODataProperty> referenceProperties = new ArrayList<ISDMODataProperty>();
		ISDMODataProperty property = new SDMODataProperty();
		if (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX)
		{
			// A complex return gets one property named after the complex type, and the schema
			// keeps that type for later lookups.
			ISDMODataComplexType complexType = schema.getComplexType(returnType);
			if (complexType == null || complexType.getName() == null)
			{
				throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
			}
			property.putAttribute(complexType.getName(), "Name");
			property.putAttribute(returnType, "Type");
			referenceProperties.add(property);
			super.setSchema(new SDMODataReturnSchema(referenceProperties, (SDMODataComplexType) complexType));
		}
		else if (returnTypeEnum == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE)
		{
			// A simple return takes its property name from the document's element name.
			property.putAttribute(document.getElementName(), "Name");
			property.putAttribute(returnType, "Type");
			referenceProperties.add(property);
			super.setSchema(new SDMODataReturnSchema(referenceProperties));
		}
		else
		{
			// Any other return kind is rejected.
			throw new IllegalArgumentException("SDMODataReturnTypeEntry should be used for Simple or Complex return type only.");
		}

		putDocument(document);
	}

	/**
	 * Values are read below the result element, the entry's first child: "City" reads
	 * result/City. A path starting with the first reference property's name (the complex type, or
	 * the result element of a simple return, with or without its prefix) starts at the result
	 * element itself, so the property data of getPropertiesData find their values.
	 */
	@Override
	public String getPropertyValue(String... propertyPath)
	{
		if (propertyPath == null || propertyPath.length == 0)
		{
			return super.getPropertyValue(propertyPath);
		}
		String resultName = nameMap.get(routes[1]);
		List<ISDMODataProperty> referenceProperties = getSchema().getEntityTypeForCollection(_RETURNTYPE_COLLECTION).getProperties();
		if (propertyPath[0] != null && isMatched(referenceProperties.get(0).getName(), propertyPath[0]))
		{
			String[] path = propertyPath.clone();
			path[0] = resultName;
			return getValue(path);
		}
		String[] path = new String[propertyPath.length + 1];
		path[0] = resultName;
		System.arraycopy(propertyPath, 0, path, 1, propertyPath.length);
		return getValue(path);
	}

	@Override
	public void putPropertyValue(String propertyName, String propertyValue)
	{
		this.putPropertyValue(propertyName, propertyValue, true);
	}

	/**
	 * With useDefaultPrefix, an unprefixed name is checked under the dataservices prefix. A name
	 * already present returns early, so the first value stored is kept. The cast needs the
	 * current schema to be an SDMODataReturnSchema.
	 */
	@Override
	public void putPropertyValue(String propertyName, String propertyValue, boolean useDefaultPrefix)
	{
		Map<String, String> propertyValues = super.getPropertyValues();
		String prefixPropertyName = propertyName;
		if (propertyName != null)
		{
			if (useDefaultPrefix && propertyName.indexOf(":") < 0)
			{
				prefixPropertyName = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices") + ":" + propertyName;
			}
			if (propertyValues.containsKey(prefixPropertyName))
			{
				return;
			}
			ISDMODataProperty newProperty = new SDMODataProperty();
			// The schema property stores the name without a prefix.
			newProperty.putAttribute(propertyName, "Name");
			((SDMODataReturnSchema) super.getSchema()).addProperty(newProperty);
		}
		super.putPropertyValue(propertyName, propertyValue, useDefaultPrefix);
	}

	/**
	 * Left empty so the collection id set in the constructor cannot be replaced.
	 */
	@Override
	public void setCollectionId(String collectionId)
	{
	}

	/**
	 * Left empty so the return schema set in the constructor cannot be replaced.
	 */
	@Override
	public void setSchema(ISDMODataSchema schema)
	{
	}

	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException
	{
		super.read(reader);
		// Reads the schema block written by write and keeps it, as the constructor does.
		SDMODataReturnSchema schema = new SDMODataReturnSchema();
		schema.read(reader);
		super.setSchema(schema);
	}

	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException
	{
		super.write(writer);
		// The schema is written after the entry data, which is the order read consumes it in.
		this.getSchema().write(writer);
	}
}
