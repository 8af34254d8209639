-- The tables the app reads, their columns in the order the code reads them by index.
CREATE TABLE UserAccessPreviewQRCodeTblApp (
    id INT IDENTITY PRIMARY KEY,
    IDUSER NVARCHAR(50) NOT NULL,
    Password NVARCHAR(50) NOT NULL,
    Consumer_access BIT NOT NULL DEFAULT 0,
    Manufacture_access BIT NOT NULL DEFAULT 0,
    Year_access BIT NOT NULL DEFAULT 0,
    State_access BIT NOT NULL DEFAULT 0,
    Material_access BIT NOT NULL DEFAULT 0,
    Dimension_access BIT NOT NULL DEFAULT 0,
    Weight_access BIT NOT NULL DEFAULT 0,
    Label_access BIT NOT NULL DEFAULT 0,
    ProductGroup_access BIT NOT NULL DEFAULT 0,
    CollectionCodeName_access BIT NOT NULL DEFAULT 0,
    PartCode_access BIT NOT NULL DEFAULT 0,
    Pic_access BIT NOT NULL DEFAULT 0,
    Film_access BIT NOT NULL DEFAULT 0,
    PDF_access BIT NOT NULL DEFAULT 0,
    Status_access BIT NOT NULL DEFAULT 0
);

CREATE TABLE TemplatesQRCodeTableApp (
    ID NVARCHAR(50) PRIMARY KEY,
    Consumer NVARCHAR(100),
    Manufacture NVARCHAR(100),
    ManufactureYear NVARCHAR(20),
    Status NVARCHAR(100),
    State NVARCHAR(100),
    Material NVARCHAR(100),
    Dimension NVARCHAR(100),
    Weight NVARCHAR(50),
    Label NVARCHAR(100),
    PartNumber NVARCHAR(50),
    ProductGroup NVARCHAR(100),
    PartSeries NVARCHAR(50),
    CollectionCodeName NVARCHAR(100),
    CollectionCode NVARCHAR(50),
    PartCode NVARCHAR(100)
);

CREATE TABLE QR_ProductIMG_Tbl (
    id INT IDENTITY PRIMARY KEY,
    product_id NVARCHAR(50) NOT NULL,
    image NVARCHAR(MAX) NOT NULL
);

CREATE TABLE QR_ProductionData_Tbl (
    id INT IDENTITY PRIMARY KEY,
    product_id NVARCHAR(50) NOT NULL,
    image NVARCHAR(MAX) NOT NULL
);

CREATE TABLE QR_PannelDoc_Tbl (
    id INT IDENTITY PRIMARY KEY,
    product_id NVARCHAR(50) NOT NULL,
    image NVARCHAR(MAX) NOT NULL
);
